/*
 * Fetches the exam papers of one category and shows them in a list. onCreate parses catId and,
 * when online, calls getAllQuestionsPapers. Its asynchronous callback fills examList and keeps the
 * raw examArr. PaperAdapter draws rows from examList, and a tap reads extra scoring values from
 * examArr at the same position before opening ActivityInstruction. Loading, no-network, empty and
 * error states share the llResponse, progressBar and tvResponse views, and showMessage drives
 * them. Subclasses change only getPaperInstruction.
 */
package com.pelvira;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.pelvira.bean.ExamPaper;
import com.pelvira.utils.UrlConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists every exam paper of the category passed in the "catId" extra (a numeric string). Tapping a
 * row opens ActivityInstruction, which then starts the screen chosen by getPaperInstruction():
 * "repetitive" here (TestPaperQuestionScreenActivity), "old-model" in OldModelTestActivity.
 */
public class TestPapersActivity extends AppCompatActivity {

    ListView homelistview;
    /**
     * Parsed from the extra in onCreate and sent back as text with every row tap.
     */
    Long catId;
    ArrayList<ExamPaper> examList;
    /**
     * A scratch holder that the parsing loop reassigns for each paper.
     */
    ExamPaper examBean;
    LinearLayout llResponse;
    ProgressBar progressBar;
    TextView tvResponse;
    /**
     * Kept after loading so that a tap can read keys that ExamPaper does not hold. Row i matches
     * examArr[i] only because examList is built in the same order and skips no entry.
     */
    JSONArray examArr;

    /**
     * The paperInstruction extra sent to ActivityInstruction.
     */
    protected String getPaperInstruction() {
        // Read at tap time, so a subclass override applies to every row.
        return "repetitive";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The same list layout the paper tabs use; it has no toolbar.
        setContentView(R.layout.activity_repetitive);
        llResponse = (LinearLayout) findViewById(R.id.llResponse);
        homelistview = (ListView) findViewById(R.id.homelistview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvResponse = (TextView) findViewById(R.id.tvResponse);
        try {
            // A null or non-numeric catId throws here and ends in the catch below.
            catId = Long.valueOf(getIntent().getStringExtra("catId"));
            if (UrlConstants.haveNetworkConnection(this)) {
                getAllQuestionsPapers(catId);
            } else {
                // No request is made in this case, and this screen offers no retry.
                llResponse.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvResponse.setText("No Internet");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showMessage("Unable to process, please try again later");
            Toast.makeText(this, "Unable to process, please try again later", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles every outcome that is not a list: it hides the spinner and shows the text in the
     * response area.
     */
    private void showMessage(String message) {
        llResponse.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        tvResponse.setText(message);
    }

    private void getAllQuestionsPapers(Long id) {
        // The response area stays visible while the request runs; onResponse hides it as soon as a
        // reply arrives.
        llResponse.setVisibility(View.VISIBLE);
        Log.e("api name>>", UrlConstants.URL_QUESTION_PAPER_LIST + "?id=" + id);
        // The category goes in the query string; for example, catId 7 requests the list URL with
        // "?id=7".
        AndroidNetworking.get(UrlConstants.URL_QUESTION_PAPER_LIST + "?id=" + id)
                .addHeaders("Content-type", "application/json")
                .setTag("test")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Hidden before parsing; each failing branch below calls showMessage,
                            // which shows it again.
                            llResponse.setVisibility(View.GONE);
                            // The status is compared as text. getString turns a numeric 200 into
                            // "200", so both a number and a string match.
                            String status = response.getString("status");
                            // "message" is required even on success; if it is missing, this throws
                            // and the generic error is shown.
                            String message = response.getString("message");
                            if (status.equalsIgnoreCase("200")) {
                                // Every paper is listed whatever its paperType, so row i is
                                // examArr[i].
                                examArr = response.getJSONArray("result");
                                examList = new ArrayList<ExamPaper>();
                                for (int i = 0; i < examArr.length(); i++) {
                                    JSONObject examObj = examArr.getJSONObject(i);
                                    examBean = new ExamPaper();
                                    examBean.setPaperId(examObj.getLong("paperId"));
                                    examBean.setPaperTitle(examObj.getString("paperTitle"));
                                    examBean.setPaperType(examObj.getString("paperType"));
                                    // A missing or non-numeric field in any paper throws, and the
                                    // whole list is replaced by the generic error.
                                    examBean.setMarks(examObj.getDouble("marks"));
                                    examBean.setTime(examObj.getLong("time"));
                                    examList.add(examBean);
                                }
                                if (examList.size() > 0) {
                                    homelistview.setAdapter(new PaperAdapter(TestPapersActivity.this, examList));
                                } else {
                                    showMessage("No Exam Papers Found");
                                }
                            } else {
                                showMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showMessage("Unable to process, please try again later");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Every network or HTTP failure ends here with the same generic text.
                        showMessage("Unable to process, please try again later");
                    }
                });
    }

    /**
     * Each getView call inflates a fresh row and attaches a click listener that captures that
     * row's position.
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
            return adptAllExams.size();
        }

        @Override
        public Object getItem(int position) {
            // The click handler works from position directly, so getItem and getItemId are not
            // needed and return placeholder values.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vi = inflater.inflate(R.layout.exams_papers_list_item, parent, false);
            TextView tvExamName = (TextView) vi.findViewById(R.id.tvExamName);
            TextView tvTime = (TextView) vi.findViewById(R.id.tvTime);
            final ExamPaper paper = adptAllExams.get(position);
            tvExamName.setText(paper.getPaperTitle());
            // The label divides time by 60; for example, 5400 appears as 90 minutes, while
            // paperTime below passes the undivided value.
            tvTime.setText("Time : " + String.valueOf(paper.getTime() / 60) + " Min. ");
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // exam-paper-list has no scoring keys of its own; the optional
                    // "markPerQuestion" and "negativeMark" default to 1 and 0. ActivityInstruction
                    // and the test screens parse every value below with Long/Double.valueOf.
                    JSONObject examObj = examArr.optJSONObject(position);
                    Intent intent = new Intent(TestPapersActivity.this, ActivityInstruction.class);
                    intent.putExtra("paperId", String.valueOf(paper.getPaperId()));
                    intent.putExtra("paperName", paper.getPaperTitle());
                    intent.putExtra("paperTime", String.valueOf(paper.getTime()));
                    intent.putExtra("paperMarks", String.valueOf(paper.getMarks()));
                    intent.putExtra("paperType", paper.getPaperType());
                    // For example, a markPerQuestion of 2 is sent as "2.0", and a value that
                    // cannot be read as a number falls back to 1.0.
                    intent.putExtra("markPerQuest", String.valueOf(examObj == null ? 1.0 : examObj.optDouble("markPerQuestion", 1.0)));
                    intent.putExtra("negativeMarks", String.valueOf(examObj == null ? 0.0 : examObj.optDouble("negativeMark", 0.0)));
                    intent.putExtra("paperInstruction", getPaperInstruction());
                    // The category travels back as text; for example, 7 becomes "7".
                    intent.putExtra("catId", String.valueOf(catId));
                    startActivity(intent);
                }
            });
            return vi;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
