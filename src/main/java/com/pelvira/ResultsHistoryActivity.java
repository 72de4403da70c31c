/*
 * Shows a student's exam history as a list of scheduled-test results fetched from the server.
 * onCreate builds the screen, reads the saved user id and starts GetResults only when a network
 * connection is present; otherwise it shows "No Internet". GetResults parses the JSON on a worker
 * thread into the examArray and scheduledExamArray fields. Its onPostExecute then runs on the UI
 * thread, turns each scheduled-test entry into a StudentScheduledTests bean and hands the list to
 * ListViewAdapter. When there is no data or an error, a message in the llResponse status area is
 * shown instead of the list.
 */
package com.pelvira;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import androidx.appcompat.widget.Toolbar;

import com.pelvira.bean.StudentExams;
import com.pelvira.bean.StudentScheduledTests;
import com.pelvira.utils.UrlConstants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultsHistoryActivity extends AppCompatActivity {

    ListView homelistview;
    ProgressBar progressBar;
    LinearLayout llResponse;
    TextView tvResponse;
    SharedPreferences prefs;

    /**
     * Filled by GetResults.doInBackground and read by onPostExecute. Both stay null until a
     * status-200 response is parsed, so only the success path may touch them.
     */
    JSONArray examArray,scheduledExamArray;

    /**
     * Appended to in onPostExecute and shared with ListViewAdapter, which reads it by position.
     */
    ArrayList<StudentScheduledTests> studentScheduledTestsArrayList = new ArrayList<>();
    ArrayList<StudentExams> studentExamsArrayList = new ArrayList<>();

    /**
     * Scratch references. A new bean is created for each array entry before it is added, so list
     * entries are distinct objects.
     */
    StudentScheduledTests studentScheduledTestsBean;
    StudentExams studentExamsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and flags are set before super.onCreate and setContentView, because
        // requestWindowFeature must come before content is set or Android throws.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Any failure while building the screen or starting the task is caught below and reported
        // with a toast instead of crashing the activity.
        try {
        setContentView(R.layout.activity_rrsults);
        llResponse = (LinearLayout) findViewById(R.id.llResponse);
        homelistview = (ListView) findViewById(R.id.lvTestimonials);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvResponse = (TextView) findViewById(R.id.tvResponse);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("History");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

            if (UrlConstants.haveNetworkConnection(ResultsHistoryActivity.this)) {
                prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                // Defaults to -1 when no id was saved, so the request is then sent for user -1.
                Long uId = prefs.getLong("user_id", -1);
                new GetResults(ResultsHistoryActivity.this,uId).execute();
            } else {
                llResponse.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvResponse.setText("No Internet");
            }


        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(ResultsHistoryActivity.this, "Unable to process, Please try again later", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Renders one row per StudentScheduledTests entry, in list order.
     */
    class ListViewAdapter extends BaseAdapter {
        Context context;
        ArrayList<StudentScheduledTests> adptAllScheduledTests;
        LayoutInflater inflater;


        public ListViewAdapter(Activity act, ArrayList<StudentScheduledTests> scheduledTests) {
            this.context = act;
            this.adptAllScheduledTests = scheduledTests;

        }

        public int getCount() {
            return adptAllScheduledTests.size();
        }

        public Object getItem(int position) {
            return null;
        }


        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // Declare Variables
            TextView tvTestName,tvMarks;
            final View itemView;


                // A fresh row is inflated on every call, and convertView is not reused.
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemView = inflater.inflate(R.layout.results_history_item_layout, parent, false);

            try {
                tvTestName = (TextView) itemView.findViewById(R.id.tvTestName);
                tvMarks = (TextView) itemView.findViewById(R.id.tvMarks);

                // The first text shows the student test id. The second shows the marks as a
                // double, so 8 marks appears as "8.0" and 7.5 as "7.5".
                tvTestName.setText(String.valueOf(adptAllScheduledTests.get(position).getStudentTestId()));
                tvMarks.setText(String.valueOf(adptAllScheduledTests.get(position).getMarks()));

                // Item clicks are intentionally ignored
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                    }

                });

            }catch(Exception e){
                // A missing view or bad position is only logged, and the inflated row is still
                // returned, possibly with empty text.
                e.printStackTrace();
            }
            return itemView;
        }
    }




   /**
    * Runs the history request. Its String result is either the sentinel "success", "NO NETWORK" or
    * a message to display, and onPostExecute branches on that value.
    */
   class GetResults extends AsyncTask<String, String, String> {
        Activity activity;
        Long uId;
        public GetResults(Activity activity, Long uId) {
            this.uId = uId;

            this.activity = activity;

        }

        @Override
        protected void onPreExecute() {
            // Shows the status area while loading; onPostExecute hides it again as its first step.
            llResponse.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Connectivity is checked again on the worker thread, and "NO NETWORK" is returned
            // when there is none.
            if (UrlConstants.haveNetworkConnection(activity))
            {

                try {
                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    // The user id is appended as a path segment, e.g. the base URL followed by
                    // "/42".
                    HttpGet httpGet = new HttpGet((UrlConstants.URL_EXAM_HISTORY)+"/"+(uId));
                    httpGet.setHeader("Content-type", "application/json");
                    HttpResponse response = httpclient.execute(httpGet);
                    String respString = EntityUtils.toString(response.getEntity());

                    if (respString != null) {
                        final JSONObject respJson = new JSONObject(
                                respString);
                        int status = respJson.getInt("status");

                        if(status == 200) {
                            final String message = respJson.getString("message");

                            JSONObject resultJson=respJson.getJSONObject("result");

                            // org.json represents a JSON null as JSONObject.NULL, whose
                            // equals(null) is true, so this branch runs only when both lists are
                            // null. The server message is toasted and empty arrays are stored so
                            // onPostExecute sees length 0. If just one list is null, getJSONArray
                            // below throws and the generic failure message is returned.
                            if(resultJson.get("examList").equals(null) && resultJson.get("scheduledTestList").equals(null)) {

                                // The toast is posted to the UI thread because doInBackground runs
                                // on a worker thread.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                                    }
                                });
                                examArray = new JSONArray();
                                scheduledExamArray = new JSONArray();

                            }else{
                                examArray=resultJson.getJSONArray("examList");
                                scheduledExamArray=resultJson.getJSONArray("scheduledTestList");
                            }

                            return "success";
                        } else {
                            // A non-200 status returns the server's message, which onPostExecute
                            // shows in tvResponse.
                            String message = respJson.getString("message");

                            return message;
                        }
                    } else {
                        return "Unable to process, Please try again later";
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
                // Reached only after one of the catches above, so every exception becomes this
                // message.
                return "Unable to process, Please Try again later";

            }
            else {
                return "NO NETWORK";
            }

        }

        @Override
        protected void onPostExecute(final String result) {
            llResponse.setVisibility(View.GONE);
            super.onPostExecute(result);
            try {
            if(result.equalsIgnoreCase("success")) {

                    // examArray is used only in this emptiness check; rows come from
                    // scheduledExamArray alone. If there are exams but no scheduled tests, the
                    // else branch below shows "No Data Found".
                    if(examArray.length() == 0 && scheduledExamArray.length() == 0) {
                        Toast.makeText(activity, "No exam given yet.Please give exams", Toast.LENGTH_LONG).show();
                    } else {

                        JSONObject singleObj;

                        for(int i=0;i<scheduledExamArray.length();i++){
                            studentScheduledTestsBean=new StudentScheduledTests();
                            singleObj=scheduledExamArray.getJSONObject(i);
                            // getLong and getDouble throw JSONException on a missing or
                            // non-numeric field. The outer catch then logs it, and no adapter is
                            // set for the beans added so far.
                            studentScheduledTestsBean.setStudentTestId(singleObj.getLong("studentTestId"));

                            studentScheduledTestsBean.setMarks(singleObj.getDouble("marks"));
                            studentScheduledTestsArrayList.add(studentScheduledTestsBean);

                        }
                        if(studentScheduledTestsArrayList.size() > 0) {

                            homelistview.setAdapter(new ListViewAdapter(ResultsHistoryActivity.this, studentScheduledTestsArrayList));

                        }else

                        {
                            llResponse.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            tvResponse.setText("No Data Found");
                        }
                    }
              }else{

                // Both branches show the result text in the status area and hide the progress bar.
                if(result.equalsIgnoreCase("NO NETWORK")){
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(result);
                }else {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(result);
                }
                }
            }catch (Exception e){
                // Parse errors in the loop are only logged; the status area stays hidden and the
                // list stays empty.
                e.printStackTrace();
            }
        }
    }

}
