/*
 * Shows the true-or-false exam papers of one category and lets the user start one. onCreateView
 * reads catId from the arguments and checks connectivity, then getAllQuestionsPapers requests the
 * paper list as JSON. Its callback keeps only entries whose paperType is TrueOrFalse and binds
 * them to the ListView through PaperAdapter; every failure path shows llResponse with the progress
 * bar hidden and a message in tvResponse. GetAllQuestionPapers does the same request and filtering
 * with a blocking HTTP client on a background thread, writing the same examArr, examList and
 * examBean fields. Tapping a row opens a notice dialog whose start button launches
 * QuestionScreenForTOF with the paper's details.
 */
package com.pelvira.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.pelvira.QuestionScreenForTOF;
import com.pelvira.R;
import com.pelvira.bean.ExamPaper;
import com.pelvira.utils.UrlConstants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TORFFragment extends Fragment {

    ListView homelistview;
    /**
     * Set by the id constructor, then overwritten from the arguments in onCreateView; it is also
     * passed on as the "catId" extra in string form when a paper is started.
     */
    Long catId;
    /**
     * Rebuilt as a new list on each successful parse; the PaperAdapter created afterwards holds
     * this same list and reads its rows from it.
     */
    ArrayList<ExamPaper> examList;
    /**
     * Holds only the last paper built; each matching entry gets a new ExamPaper, so the list
     * entries stay separate objects.
     */
    ExamPaper examBean;
    LinearLayout llResponse;
    ProgressBar progressBar;
    TextView tvResponse;
    /**
     * Refers to the most recently opened dialog, and the start button dismisses whatever this
     * field holds when it is clicked.
     */
    Dialog noticeDialog;
    /**
     * Raw "result" array, written by whichever fetch path ran last, before its entries are
     * filtered.
     */
    JSONArray examArr;

    /**
     * The id is sent as the "id" query parameter of the paper-list request. It is also kept in the
     * arguments, which Android restores when it re-creates the fragment.
     */
    public TORFFragment(Long id) {
        this.catId = id;
        Bundle args = new Bundle();
        args.putLong("catId", id);
        setArguments(args);
    }

    /**
     * Android uses the public no-argument constructor when it re-creates a fragment; catId then
     * comes from the restored arguments in onCreateView.
     */
    public TORFFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_repetitive, container, false);
        try {
            // If the fragment has no arguments, getArguments() returns null and the
            // NullPointerException lands in the catch below, so only a toast appears; if the key
            // is absent, Bundle.getLong gives 0.
            catId = getArguments().getLong("catId");
            llResponse = (LinearLayout) view.findViewById(R.id.llResponse);
            homelistview = (ListView) view.findViewById(R.id.homelistview);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            tvResponse = (TextView) view.findViewById(R.id.tvResponse);
            // Offline, no request is sent and the response area shows "No Internet" in place of
            // the progress bar.
            if (UrlConstants.haveNetworkConnection(getActivity())) {
                getAllQuestionsPapers(catId);
            } else {
                llResponse.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvResponse.setText("No Internet");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Unable to process, please try again later", Toast.LENGTH_LONG).show();
        }
        return view;
    }

    /**
     * Builds the URL by appending "?id=" and the id, so id 5 requests the list URL with "?id=5".
     * llResponse stays visible with its progress bar until the callback hides it or swaps the bar
     * for a message.
     */
    private void getAllQuestionsPapers(Long id) {
        llResponse.setVisibility(View.VISIBLE);
        Log.e("api name>>", UrlConstants.URL_QUESTION_PAPER_LIST + "?id=" + id);
        AndroidNetworking.get(UrlConstants.URL_QUESTION_PAPER_LIST + "?id=" + id)
                .addHeaders("Content-type", "application/json")
                .setTag("test")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            llResponse.setVisibility(View.GONE);
                            // getString coerces numbers, so a numeric status 200 and the string
                            // "200" both match below. A missing "status" or "message" key throws
                            // JSONException and ends in the retry message.
                            String status = response.getString("status");
                            String message = response.getString("message");
                            if (status.equalsIgnoreCase("200")) {
                                examArr = response.getJSONArray("result");
                                examList = new ArrayList<ExamPaper>();
                                // An empty result shows "No Data Found"; a non-empty result with
                                // no TrueOrFalse entry shows "No Exam Papers Found". For example,
                                // three papers of which two are TrueOrFalse give a two-row list.
                                if (examArr.length() > 0) {
                                    for (int i = 0; i < examArr.length(); i++) {
                                        JSONObject examObj = examArr.getJSONObject(i);
                                        // Only TrueOrFalse papers are kept, and the type match
                                        // ignores case. A missing key throws JSONException, which
                                        // ends the whole parse with the retry message.
                                        if (examObj.getString("paperType").equalsIgnoreCase("TrueOrFalse")) {
                                            examBean = new ExamPaper();
                                            examBean.setPaperId(examObj.getLong("paperId"));
                                            examBean.setPaperTitle(examObj.getString("paperTitle"));
                                            examBean.setPaperType(examObj.getString("paperType"));
                                            // Marks are read as a double and time as a long; the
                                            // time is later divided by 60 and shown with the label
                                            // Min.
                                            examBean.setMarks(examObj.getDouble("marks"));
                                            examBean.setTime(examObj.getLong("time"));
                                            examList.add(examBean);
                                        }
                                    }
                                    if (examList.size() > 0) {
                                        homelistview.setAdapter(new PaperAdapter(getActivity(), examList));
                                    } else {
                                        llResponse.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        tvResponse.setText("No Exam Papers Found");
                                    }
                                } else {
                                    llResponse.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    tvResponse.setText("No Data Found");
                                }
                            } else {
                                // Any status other than "200" shows the server's message text as
                                // it is.
                                if (message.equalsIgnoreCase("NO NETWORK")) {
                                    llResponse.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    tvResponse.setText(message);
                                } else {
                                    llResponse.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    tvResponse.setText(message);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            llResponse.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            tvResponse.setText("Please Try again later");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Reached on transport or response failures from the networking library;
                        // the user sees the generic retry text.
                        llResponse.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        tvResponse.setText("Please Try again later");
                    }
                });
    }

    /**
     * Returns a string that the UI step reads as a result code: "success" once examArr is set, the
     * server message on a non-200 status, "NO NETWORK" when offline, or the retry text on any
     * exception. doInBackground only stores the array; parsing and view updates happen in
     * onPostExecute.
     */
    private class GetAllQuestionPapers extends AsyncTask<String, String, String> {
        Long id;
        Activity activity;

        public GetAllQuestionPapers(Activity activity, Long id) {
            this.id = id;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Shows the response area before the background request runs.
            llResponse.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpGet httpGet = new HttpGet(UrlConstants.URL_QUESTION_PAPER_LIST + "?id=" + id);
                    httpGet.setHeader("Content-type", "application/json");
                    HttpResponse response = httpClient.execute(httpGet);
                    HttpEntity entity = response.getEntity();
                    String res = EntityUtils.toString(entity);
                    System.out.println("hitting url in tof " + UrlConstants.URL_QUESTION_PAPER_LIST + "?id=" + id);
                    if (res != null) {
                        JSONObject jObj = new JSONObject(res);
                        // getInt here also accepts the status given as the string "200".
                        if (jObj.getInt("status") == 200) {
                            examArr = jObj.getJSONArray("result");
                            return "success";
                        } else {
                            return jObj.getString("message");
                        }
                    } else {
                        return "Please try again later";
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every caught exception falls through to this retry text, which onPostExecute
                // shows as the message.
                return "Please Try again later";
            } else {
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String output) {
            // Hidden first so a successful list is not covered; each error branch below makes it
            // visible again.
            llResponse.setVisibility(View.GONE);
            super.onPostExecute(output);
            try {
                // The comparison ignores case, so any server message equal to "success" in some
                // case would also take this branch.
                if (output.equalsIgnoreCase("success")) {
                    examList = new ArrayList<ExamPaper>();
                    // Same filter and empty-result messages as the callback path: no results gives
                    // "No Data Found", results without TrueOrFalse give "No Exam Papers Found".
                    if (examArr.length() > 0) {
                        for (int i = 0; i < examArr.length(); i++) {
                            JSONObject examObj = examArr.getJSONObject(i);
                            if (examObj.getString("paperType").equalsIgnoreCase("TrueOrFalse")) {
                                examBean = new ExamPaper();
                                examBean.setPaperId(examObj.getLong("paperId"));
                                examBean.setPaperTitle(examObj.getString("paperTitle"));
                                examBean.setPaperType(examObj.getString("paperType"));
                                examBean.setMarks(examObj.getDouble("marks"));
                                examBean.setTime(examObj.getLong("time"));
                                examList.add(examBean);
                            }
                        }
                        if (examList.size() > 0) {
                            homelistview.setAdapter(new PaperAdapter(getActivity(), examList));
                        } else {
                            llResponse.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            tvResponse.setText("No Exam Papers Found");
                        }
                    } else {
                        llResponse.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        tvResponse.setText("No Data Found");
                    }
                } else {
                    // "NO NETWORK" and any other message are shown the same way, as the text of
                    // tvResponse.
                    if (output.equalsIgnoreCase("NO NETWORK")) {
                        llResponse.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        tvResponse.setText(output);
                    } else {
                        llResponse.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        tvResponse.setText(output);
                    }
                }
            } catch (Exception e) {
                // A parse error here is only printed, so llResponse stays hidden and no message is
                // shown.
                e.printStackTrace();
            }
        }
    }

    /**
     * Serves rows straight from adptAllExams by position; getItem and getItemId are not used by
     * the row or click code, which index the list directly.
     */
    private class PaperAdapter extends BaseAdapter {

        LayoutInflater inflater;
        Activity activity;
        ArrayList<ExamPaper> adptAllExams;

        public PaperAdapter(Activity act, ArrayList<ExamPaper> allExams) {
            this.activity = act;
            this.adptAllExams = allExams;
        }

        @Override
        public int getCount() {

            // The row count equals the filtered list size, which is never zero here because the
            // adapter is only set when the list has entries.
            return adptAllExams.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflate a new row view for each item
            View vi = inflater.inflate(R.layout.exams_papers_list_item,
                    parent, false);
            TextView tvExamName = (TextView) vi.findViewById(R.id.tvExamName);
            TextView tvTime = (TextView) vi.findViewById(R.id.tvTime);
            tvExamName.setText(adptAllExams.get(position).getPaperTitle());
            // A stored time of 1800 is shown as "Time : 30 Min. " after division by 60.
            tvTime.setText("Time : " + String.valueOf(adptAllExams.get(position)
                    .getTime() / 60) + " Min. ");
            // Each row gets its own listener that captures its position, so the dialog and the
            // launch read that row's paper.
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on every tap and stored in noticeDialog, replacing the
                    // previous reference.
                    noticeDialog = new Dialog(getActivity());
                    noticeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    noticeDialog.setContentView(R.layout.notice_dialog);
                    noticeDialog.setCancelable(true);
                    noticeDialog.show();
                    // These views come from notice_dialog, which setContentView has already
                    // attached, so the lookups find them after show().
                    TextView timeDialog = (TextView) noticeDialog.findViewById(R.id.tvTimeDialog);
                    TextView marksDialog = (TextView) noticeDialog.findViewById(R.id.tvMarksDialog);
                    TextView tvStart = (TextView) noticeDialog.findViewById(R.id.tvStart);
                    timeDialog.setText("Time : " + String.valueOf(adptAllExams.get(position).getTime() / 60) + " Min. ");
                    // Marks are shown as a double, so 10 appears as "Marks : 10.0".
                    marksDialog.setText("Marks : " + adptAllExams.get(position).getMarks());
                    tvStart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Every extra is sent as a String, converted with String.valueOf where
                            // needed; for example paperId 42 becomes "42", and a null catId
                            // becomes "null". The receiving screen has to parse the numbers back.
                            Intent intent = new Intent(getActivity(), QuestionScreenForTOF.class);
                            intent.putExtra("paperId", String.valueOf(adptAllExams.get(position).getPaperId()));
                            intent.putExtra("paperName", adptAllExams.get(position).getPaperTitle());
                            intent.putExtra("paperTime", String.valueOf(adptAllExams.get(position).getTime()));
                            intent.putExtra("paperMarks", String.valueOf(adptAllExams.get(position).getMarks()));
                            intent.putExtra("paperType", adptAllExams.get(position).getPaperType());
                            intent.putExtra("catId", String.valueOf(catId));
                            startActivity(intent);
                            // The dialog is dismissed after the activity is started so it is not
                            // left open when the user returns to the list.
                            noticeDialog.dismiss();
                        }
                    });
                }
            });
            return vi;
        }
    }

}
