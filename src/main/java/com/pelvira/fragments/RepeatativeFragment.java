/*
 * Loads the question papers for one category from the server and shows in a ListView only those
 * whose paperType is "Repeatative". onCreateView reads catId from the arguments, binds the views
 * and, when a network is available, calls getAllQuestionPapers. That method's JSON callback parses
 * the "result" array into ExamPaper beans and hands them to PaperAdapter. Tapping a row opens a
 * notice dialog whose Start button launches QuestionScreenRepeatitive with the paper's details as
 * string extras. The view fields and examArr, examList and noticeDialog are shared across these
 * steps, so the views must be bound before any loading path runs.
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
import com.pelvira.QuestionScreenRepeatitive;
import com.pelvira.R;
import com.pelvira.bean.ExamPaper;
import com.pelvira.utils.UrlConstants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepeatativeFragment extends Fragment {

    /**
     * Category id sent as the "id" query parameter and also passed on to the question screen.
     */
    Long catId;
    /**
     * catId is appended to the URL as text. It is also kept in the arguments, which Android
     * restores when it recreates the fragment.
     */
    public RepeatativeFragment(Long catId) {
        this.catId = catId;
        Bundle args = new Bundle();
        args.putLong("catId", catId);
        setArguments(args);
    }

    /**
     * Android recreates fragments through this constructor; catId then comes from the restored
     * arguments in onCreateView.
     */
    public RepeatativeFragment() {
        // Required empty public constructor
    }

    /**
     * The view fields below are bound in onCreateView and are used by both loading paths and the
     * adapter's click handlers.
     */
    ListView homelistview;
    ArrayList<ExamPaper> examList;

    Dialog noticeDialog;
    ProgressBar progressBar;
    LinearLayout llResponse;
    TextView tvResponse;

    /**
     * Parsed "result" array, written by whichever loading path ran last. examBean only holds the
     * most recently built paper; each loop iteration creates a new object.
     */
    JSONArray examArr;
    ExamPaper examBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.activity_repetitive, container, false);

        try {
            // If the fragment was built without arguments, getArguments() returns null. The
            // resulting exception falls to the catch below, which shows the toast and still
            // returns the inflated view.
            catId = getArguments().getLong("catId");
            llResponse = (LinearLayout)rootView.findViewById(R.id.llResponse);
            homelistview = (ListView) rootView.findViewById(R.id.homelistview);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            tvResponse = (TextView) rootView.findViewById(R.id.tvResponse);

            // Without a connection no request is made. The response area shows "No Internet" and
            // the progress bar is hidden.
            if(UrlConstants.haveNetworkConnection(getActivity())){
                getAllQuestionPapers(catId);
            } else{
                llResponse.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvResponse.setText("No Internet");
            }
        }catch(Exception e){
            e.printStackTrace();
            Toast.makeText(getActivity(), "Unable to process, please try again later", Toast.LENGTH_LONG).show();
        }

        return rootView;
    }

    private void getAllQuestionPapers(Long catId) {
        // llResponse stays visible while the request is pending, until onResponse hides it or a
        // failure path fills tvResponse.
        llResponse.setVisibility(View.VISIBLE);

        // The query is built by plain concatenation, so catId 5 gives the list URL followed by
        // "?id=5".
        Log.e("api name>>", UrlConstants.URL_QUESTION_PAPER_LIST + "?id=" + catId);

        AndroidNetworking.get(UrlConstants.URL_QUESTION_PAPER_LIST + "?id=" + catId)
                .addHeaders("Content-type", "application/json")
                .setTag("test")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject result) {
                        try {
                            // The response area is hidden first; every branch below that finds
                            // nothing to list makes it visible again with its own text.
                            llResponse.setVisibility(View.GONE);
                            // Both "status" and "message" must be present even on success. A
                            // missing key throws JSONException, which shows the retry message.
                            String status = result.getString("status");
                            String message = result.getString("message");

                            // The status is compared as text, so a JSON number 200 and a string
                            // "200" both pass.
                            if (status.equalsIgnoreCase("200")) {
                                examArr = result.getJSONArray("result");
                                examList = new ArrayList<ExamPaper>();

                                // An empty array shows "No Data Found". A non-empty array with no
                                // repetitive entries shows "No Exam Papers Found" instead.
                                if (examArr.length() > 0) {
                                    for (int i = 0; i < examArr.length(); i++) {
                                        JSONObject examObj = examArr.getJSONObject(i);
                                        // Only repetitive papers are listed here
                                        if (examObj.getString("paperType").equalsIgnoreCase("Repeatative")) {
                                            examBean = new ExamPaper();
                                            // Each of these getters throws JSONException if its
                                            // key is missing or has the wrong type. One bad entry
                                            // therefore aborts the whole list and shows the retry
                                            // text.
                                            examBean.setPaperId(examObj.getLong("paperId"));
                                            examBean.setPaperTitle(examObj.getString("paperTitle"));
                                            examBean.setPaperType(examObj.getString("paperType"));
                                            examBean.setMarks(examObj.getDouble("marks"));
                                            examBean.setTime(examObj.getLong("time"));
                                            examList.add(examBean);
                                        }
                                    }
                                    // Example: three entries of which one has paperType
                                    // "repeatative" in any letter case give a list of one row.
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
                                // Any non-200 status puts the server's message text in tvResponse,
                                // whether or not it reads "NO NETWORK".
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
                        llResponse.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        tvResponse.setText("Please Try again later");
                    }
                });
    }

    /**
     * Adapter over the filtered papers; each row shows the title and the duration in minutes and
     * opens the start dialog when tapped.
     */
    private class PaperAdapter extends BaseAdapter {
        ArrayList<ExamPaper> adptAllExams;
        Activity activity;
        LayoutInflater inflater;
        public PaperAdapter(Activity activity, ArrayList<ExamPaper> examList) {
            this.activity = activity;
            this.adptAllExams = examList;
        }
        @Override
        public int getCount() {
            return adptAllExams.size();
        }

        /**
         * Neither an item object nor a stable id is exposed. The row views and click handlers read
         * adptAllExams by position directly.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, so the convertView passed in is never reused.
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.exams_papers_list_item, parent, false);
            final TextView tvExamName = (TextView) convertView.findViewById(R.id.tvExamName);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);

            tvExamName.setText(adptAllExams.get(position).getPaperTitle());
            // Time is divided by 60 with integer division: 1800 shows "Time : 30 Min. " and 90
            // shows "Time : 1 Min. ".
            tvTime.setText("Time : " + String.valueOf(adptAllExams.get(position).getTime()/60) + " Min. ");

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh dialog is created on every tap and stored in the shared field. The
                    // Start handler dismisses whichever dialog that field holds.
                    noticeDialog = new Dialog(getActivity());
                    noticeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    noticeDialog.setContentView(R.layout.notice_dialog);
                    noticeDialog.setCancelable(true);
                    // The dialog is shown before its views are looked up. The lookups go through
                    // the dialog, which searches the content view set just above.
                    noticeDialog.show();

                    TextView tvTimeDialog = noticeDialog.findViewById(R.id.tvTimeDialog);
                    TextView tvMarksDialog = noticeDialog.findViewById(R.id.tvMarksDialog);
                    TextView tvStart = noticeDialog.findViewById(R.id.tvStart);

                    tvTimeDialog.setText("Time : " + String.valueOf(adptAllExams.get(position).getTime()/60) + " Min. ");
                    // Marks is a double, so 50 is shown as "Marks : 50.0".
                    tvMarksDialog.setText("Marks : " + adptAllExams.get(position).getMarks());

                    tvStart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), QuestionScreenRepeatitive.class);
                            // Numbers are passed as strings. paperTime carries the raw time value,
                            // not the minutes shown in the row, and catId comes from the fragment
                            // field.
                            intent.putExtra("paperId", String.valueOf(adptAllExams.get(position).getPaperId()));
                            intent.putExtra("paperName", adptAllExams.get(position).getPaperTitle());
                            intent.putExtra("paperTime", String.valueOf(adptAllExams.get(position).getTime()));
                            intent.putExtra("paperMarks", String.valueOf(adptAllExams.get(position).getMarks()));
                            intent.putExtra("paperType", adptAllExams.get(position).getPaperType());
                            intent.putExtra("catId", String.valueOf(catId));
                            startActivity(intent);
                            // The dialog is dismissed after the activity is started, so it does
                            // not remain open when the user returns.
                            noticeDialog.dismiss();
                        }
                    });
                }
            });
            return convertView;
        }
    }

    /**
     * Second loading path on a background thread using Apache HttpClient. doInBackground returns a
     * status string, and onPostExecute turns it into the same list or message display as the JSON
     * callback.
     */
    private class GetAllQuestionPapers extends
            AsyncTask<String, String, String> {
        Long id;
        Activity activity;
        public GetAllQuestionPapers(Activity activity, Long id) {
            this.id = id;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work, so touching the view here is
            // allowed.
            llResponse.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Possible return values: "success" with examArr filled, the server's message for a
            // non-200 status, "NO NETWORK" without a connection, and "Please Try again later" for
            // a null body or any caught exception.
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpGet request = new HttpGet(UrlConstants.URL_QUESTION_PAPER_LIST + "?id=" + id);
                    request.setHeader("Content-type", "application/json");
                    HttpResponse response = client.execute(request);
                    String jsonResult = EntityUtils.toString(response.getEntity());
                    System.out.println("hitting url in repeat " + UrlConstants.URL_QUESTION_PAPER_LIST + "?id=" + id);
                    if(jsonResult != null) {
                        JSONObject json = new JSONObject(jsonResult);
                        // org.json's getInt also accepts a numeric string, so "200" and 200 both
                        // count as success.
                        if(json.getInt("status") == 200) {
                            // examArr is written on the background thread and read in
                            // onPostExecute. AsyncTask runs onPostExecute after doInBackground
                            // returns, so the read sees this value.
                            examArr = json.getJSONArray("result");
                            return "success";
                        } else {
                            return json.getString("message");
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
                // Every exception caught above falls through to this generic message.
                return "Please Try again later";
            } else {
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread. The response area is hidden first, and each branch below that
            // has nothing to list shows it again.
            llResponse.setVisibility(View.GONE);
            super.onPostExecute(result);
            try {
                // Only the literal "success", in any letter case, leads to parsing. Any other
                // string is shown as the message text.
                if(result.equalsIgnoreCase("success")) {
                    examList = new ArrayList<ExamPaper>();
                    if(examArr.length() > 0) {
                        for (int i = 0; i < examArr.length(); i++) {
                            JSONObject examObj = examArr.getJSONObject(i);
                            // The same filter and field mapping as the JSON callback. A missing
                            // key throws and is caught below, where the error is only printed and
                            // no message is shown.
                            if(examObj.getString("paperType").equalsIgnoreCase("Repeatative")) {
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
                    // Both branches show the returned string unchanged, so "NO NETWORK" and server
                    // messages appear the same way.
                    if(result.equalsIgnoreCase("NO NETWORK")) {
                        llResponse.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        tvResponse.setText(result);
                    } else {
                        llResponse.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        tvResponse.setText(result);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
