/*
 * Loads the signed-in user's scheduled-test results from the server and shows them as a list,
 * where each row opens a ranking screen for its test. onCreateView checks connectivity and starts
 * GetResults with the user id from default shared preferences. GetResults fetches on a background
 * thread with a Basic authorization header built from the stored mobile and the device's
 * ANDROID_ID, and stores the parsed array in a fragment field. Its onPostExecute then builds
 * StudentScheduledTests beans and hands them to ListViewAdapter. When the server answers 401,
 * CheckUserDeviceInFragment posts the mobile and device id to a check endpoint and sends the user
 * to LoginActivity when the server answers with a non-success message. The fragment fields prefs,
 * resultjson, scheduledExamArray and the bean list are shared by these tasks and written from both
 * background and UI threads.
 */
package com.pelvira.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pelvira.LoginActivity;
import com.pelvira.R;
import com.pelvira.ScheduledTestRanking;
import com.pelvira.bean.ScheduledTest;
import com.pelvira.bean.StudentScheduledTests;
import com.pelvira.bean.User;
import com.pelvira.utils.UrlConstants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentScheduledExamResult extends Fragment {

    /**
     * Container for the status area. It is shown while loading and shown again, with the progress
     * bar hidden, whenever a message such as No Internet or No Data Found takes the place of the
     * list.
     */
    LinearLayout llResponse;
    ProgressBar progressBar;
    TextView tvResponse;

    ListView homelistview;
    /**
     * Holds the last parsed response and is reused by both GetResults and
     * CheckUserDeviceInFragment, so its content is whatever the most recent task parsed.
     */
    JSONObject resultjson;
    /**
     * Set in GetResults.doInBackground and read in onPostExecute only when the result is success.
     */
    JSONArray scheduledExamArray;
    /**
     * The same list instance is passed to ListViewAdapter, so clearing and refilling it in
     * onPostExecute changes what the adapter shows.
     */
    ArrayList<StudentScheduledTests> studentScheduledTestsArrayList = new ArrayList<>();
    StudentScheduledTests studentScheduledTestsBean;
    /**
     * Assigned in onCreateView before GetResults starts, and again inside
     * GetResults.doInBackground. CheckUserDeviceInFragment.onPostExecute reads it when clearing
     * the started flag.
     */
    SharedPreferences prefs;
    User userDetails;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.activity_rrsults, container,
                false);
        try {
            llResponse = (LinearLayout) v.findViewById(R.id.llResponse);
            homelistview = (ListView) v.findViewById(R.id.lvResults);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            tvResponse = (TextView) v.findViewById(R.id.tvResponse);

            // The check is made here so that no task starts while offline. GetResults checks again
            // because connectivity can drop before it runs.
            if (UrlConstants.haveNetworkConnection(getActivity())) {
                prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // When no user id has been stored, -1 is what ends up in the request URL.
                Long userId=prefs.getLong("user_id",-1L);
                // The task runs on a background thread, so results arrive in onPostExecute after
                // onCreateView has already returned the view.
                new GetResults(getActivity(),userId).execute();
            } else {
                llResponse.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvResponse.setText("No Internet");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(),
                    "Unable to process, Please try again later",
                    Toast.LENGTH_LONG).show();
        }

        return v;
    }

    /**
     * Takes no parameters through execute(); the user id arrives through the constructor. It
     * returns a status string (success, NO NETWORK, or a message), which onPostExecute matches
     * ignoring case.
     */
    class GetResults extends AsyncTask<String, String, String> {


        Activity activity;
        Long uId;

        public GetResults(Activity activity,Long uId) {
            this.uId=uId;
            this.activity=activity;
        }

        @Override
        protected void onPreExecute() {
            llResponse.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        /**
         * A 200 answer returns success after setting scheduledExamArray. A 401 answer starts the
         * device check and then falls through to the generic failure string. Other codes return
         * the message held in resultjson.
         */
        @Override
        protected String doInBackground(String... params) {
            String stringResponse;
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpGet httpGet = new HttpGet(UrlConstants.URL_EXAM_HISTORY + uId);

                    prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                    String mbl = prefs.getString("user_mobile",null);
                    System.out.println("mblForAuth : "+mbl);
                    String deviceid = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    String forAuth = mbl +':'+deviceid;
                    // The credential is mobile:ANDROID_ID, Base64-encoded without line breaks as
                    // HTTP Basic auth expects; a stored mobile m and device id d yield Basic
                    // followed by the Base64 of m:d.
                    String authBundle = "Basic " + Base64.encodeToString(forAuth.getBytes(),Base64.NO_WRAP);
                    httpGet.setHeader("Authorization", authBundle);
                    httpGet.setHeader("Content-type", "application/json");
                    System.out.println("scheduled test results "+UrlConstants.URL_EXAM_HISTORY+uId);
                    HttpResponse response = httpClient.execute(httpGet);
                    // The body is read before the status code, so its text is available for
                    // logging and parsing whatever the status.
                    stringResponse = EntityUtils.toString(response.getEntity());
                    int statusCode = response.getStatusLine().getStatusCode();

                    System.out.println("auth Error : " + statusCode+"Error Response : "+stringResponse);

                    if (stringResponse != null) {

                        if (statusCode == 200) {
                            resultjson = new JSONObject(stringResponse);
                            final String message = resultjson.getString("message");
                            final JSONObject result = resultjson.getJSONObject("result");

                            // org.json stores JSON null as JSONObject.NULL, which equals null, so
                            // this is true only when both keys exist and hold null. The server
                            // message is then toasted, and the empty array makes onPostExecute
                            // show No Data Found. A missing key throws and ends in the generic
                            // failure string.
                            if(result.get("examList").equals(null) &&
                                    (result.get("scheduledTestList").equals(null))) {
                                    // Toasts must be shown on the UI thread, hence runOnUiThread
                                    // from this background method.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run(){
                                            Toast.makeText(activity,message,Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    scheduledExamArray = new JSONArray();

                            }else{
                                // If scheduledTestList holds null while examList does not,
                                // getJSONArray throws JSONException and the task returns the
                                // generic failure string.
                                scheduledExamArray = result.getJSONArray("scheduledTestList");
                            }

                            return "success";
                        }else if(statusCode == 401){
                            System.out.println("getUnAuthResult in do in back: ");
                            String mblIdd, deviceIdd;
                            mblIdd = prefs.getString("user_mobile",null);

                            deviceIdd = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                            System.out.println("FromLoginmobileIdd" + deviceIdd + mblIdd);
                            userDetails = new User();
                            userDetails.setEmail(prefs.getString("user_mobile",null));
                            // AsyncTask.execute has to be called on the UI thread, so the nested
                            // task is started through runOnUiThread.
                            getActivity().runOnUiThread(new Runnable() { public void run() { new CheckUserDeviceInFragment(activity,
                                    mblIdd, deviceIdd).execute(); } });
                        } else {
                            return resultjson.getString("message");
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
                return "Unable to process, Please Try again later";
            } else {
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Hides the loading area first; each branch below shows it again only when a message
            // must replace the list.
            llResponse.setVisibility(View.GONE);
            super.onPostExecute(result);
            try {
                if (result.equalsIgnoreCase("success")) {
                    // An empty array, whether from two null lists or an empty server list, shows
                    // No Data Found instead of a list.
                    if (scheduledExamArray.length() == 0) {
                        llResponse.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        tvResponse.setText("No Data Found");
                    } else {

                        // Cleared first so that a repeated run does not append duplicates to the
                        // list the adapter shares.
                        studentScheduledTestsArrayList.clear();
                        for (int i = 0; i < scheduledExamArray.length(); i++) {
                            studentScheduledTestsBean = new StudentScheduledTests();
                            // Any missing key (studentTestId, marks, scheduledTest, testTitle or
                            // testId) throws JSONException. The outer catch logs it, which leaves
                            // the list partly filled and no adapter set.
                            JSONObject jsonObjectAllScheduledTest = scheduledExamArray.getJSONObject(i);
                            studentScheduledTestsBean.setStudentTestId(jsonObjectAllScheduledTest.getLong("studentTestId"));
                            studentScheduledTestsBean.setMarks(jsonObjectAllScheduledTest.getDouble("marks"));

                            JSONObject jsonObjectScheduledTest = jsonObjectAllScheduledTest.getJSONObject("scheduledTest");
                            studentScheduledTestsBean.setPaperTitle(jsonObjectScheduledTest.getString("testTitle"));
                            // Only testId is copied into ScheduledTest, which is all the row click
                            // reads to open the ranking screen.
                            ScheduledTest scheduledTest = new ScheduledTest();
                            scheduledTest.setTestId(jsonObjectScheduledTest.getLong("testId"));
                            studentScheduledTestsBean.setScheduledTest(scheduledTest);

                            studentScheduledTestsArrayList.add(studentScheduledTestsBean);
                        }
                        if (studentScheduledTestsArrayList.size() > 0) {
                            homelistview.setAdapter(new ListViewAdapter(getActivity(),
                                    studentScheduledTestsArrayList));
                        } else {
                            llResponse.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            tvResponse.setText("No Data Found");
                        }
                    }
                } else if (result.equalsIgnoreCase("NO NETWORK")) {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(result);
                } else {
                    // Any other result, including the failure string returned after starting the
                    // device check, is only logged, and the status area stays hidden.
                    System.out.println("401 Error : unAuthorize");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Adapter over the shared bean list. It inflates a fresh row for every position and does not
     * reuse convertView.
     */
    class ListViewAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context context;
        ArrayList<StudentScheduledTests> adptAllScheduledTests;

        public ListViewAdapter(Activity activity,
                               ArrayList<StudentScheduledTests> adptAllScheduledTests) {
            context = activity;
            this.adptAllScheduledTests = adptAllScheduledTests;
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

        /**
         * Each row shows the paper title and the marks. The marks use the default string form of a
         * double, so 7 marks shows as Marks : 7.0.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(
                    R.layout.results_history_item_layout, parent, false);
            try {
                TextView tvTestName = (TextView) rowView
                        .findViewById(R.id.tvTestName);
                TextView tvMarks = (TextView) rowView.findViewById(R.id.tvMarks);
                TextView tvShowRank = (TextView) rowView
                        .findViewById(R.id.tvShowRank);

                tvTestName.setText(adptAllScheduledTests.get(
                        position).getPaperTitle());
                tvMarks.setText("Marks : "+adptAllScheduledTests.get(
                        position).getMarks());


                // position is final so the listener can read it later. A click sends the test id
                // as a String extra named testId to ScheduledTestRanking.
                tvShowRank.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        Intent intent = new Intent(
                                getActivity(),
                                ScheduledTestRanking.class);
                        intent.putExtra("testId",
                                String.valueOf(adptAllScheduledTests.get(
                                        position)
                                        .getScheduledTest()
                                        .getTestId()));
                        startActivity(intent);

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            return rowView;

        }

    }


    /**
     * Checks through a POST that the stored mobile and this device's id still match on the server.
     * onPostExecute sends the user to LoginActivity when the server answers with a non-success
     * message.
     */
    public class CheckUserDeviceInFragment extends
            AsyncTask<String, String, String> {
        String mobile;
        String deviceId;
        User user;
        Activity activity;


        public CheckUserDeviceInFragment(Activity activity,String mobile,
                                  String deviceId) {
            this.activity = activity;
            this.mobile = mobile;
            this.deviceId = deviceId;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String stringResponse;
            String sendingData;

            if(UrlConstants.haveNetworkConnection(activity)) {
                try {


                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(UrlConstants.BASE_URL
                            + "rest/check-device-id");


                    JSONObject json = new JSONObject();
                    // accumulate on a fresh object stores each value under its key, giving a body
                    // with the fields mobile and uniqueDeviceId.
                    json.accumulate("mobile", mobile);
                    json.accumulate("uniqueDeviceId", deviceId);

                    sendingData = json.toString();

                    System.out.println("sendingDevicedataee " + sendingData
                            + " URL " + UrlConstants.BASE_URL
                            + "rest/check-device-id");

                    httpPost.setEntity(new StringEntity(sendingData));
                    httpPost.setHeader("Content-type", "application/json");

                    HttpResponse response = httpClient.execute(httpPost);

                    stringResponse = EntityUtils.toString(response.getEntity());

                    if (stringResponse != null) {

                        Log.i("device check result ", stringResponse.toString());

                        resultjson = new JSONObject(stringResponse);
                        // status may arrive as the word success or as a number. The word success
                        // maps to 200 and a number is used as it is; any other text makes getInt
                        // throw, so the task returns the connection failure string.
                        int status = "success".equalsIgnoreCase(resultjson.getString("status")) ? 200 : resultjson.getInt("status");
                        if (status == 200) {
                            user = null;
                            userDetails = new User();

                            return "success";
                        }else {
                            return  resultjson.getString("message");
                        }
                    } else {
                        return "Unable to connect Please try again later";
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
                // This differs from the null-body message only in letter case.
                return "Unable to connect Please Try again later";
            } else {
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result.equalsIgnoreCase("success")) {
                System.out.println("DeviceCheckDoneInFragment");
            }
            else if (result.equalsIgnoreCase("NO NETWORK")) {
                Toast.makeText(activity, "No internet connection ", Toast.LENGTH_LONG)
                        .show();
            }else if (result.equalsIgnoreCase("Unable to connect Please try again later")) {
                Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
            }else {
                // Any other result is a message from a non-success answer. The
                // PREVIOUSLY_STARTED_AMPS flag is stored as false, and LoginActivity opens with
                // FLAG_ACTIVITY_NO_HISTORY, so it leaves no back-stack entry once the user
                // navigates away.
                prefs.edit().putBoolean("PREVIOUSLY_STARTED_AMPS", false).commit();
                Intent i = new Intent(activity, LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                activity.startActivity(i);
                Toast.makeText(activity, "You are not authorized to use this account.", Toast.LENGTH_LONG)
                        .show();
            }

        }

    }

}
