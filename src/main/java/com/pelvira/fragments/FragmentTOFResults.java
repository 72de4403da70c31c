/*
 * Fetches the signed-in user's exam history from the server and lists each paper title with its
 * marks. onCreateView checks connectivity, reads user_id from the default shared preferences and
 * starts GetResults. Its background step sends a Basic-auth GET and stores the parsed examList in
 * the examArray field; onPostExecute then turns that into StudentExams rows for ListViewAdapter. A
 * 401 reply instead launches CheckUserDeviceInFragment, which posts the mobile number and device
 * id and, on a failed check, clears a start flag and opens LoginActivity. The tasks share the
 * fragment's prefs, examArray, resultjson and userDetails fields.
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
import com.pelvira.bean.StudentExams;
import com.pelvira.bean.User;
import com.pelvira.utils.UrlConstants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTOFResults extends Fragment {

    /**
     * Default shared preferences. Assigned in onCreateView and again by GetResults, and later read
     * by CheckUserDeviceInFragment, which only starts after GetResults has set it.
     */
    SharedPreferences prefs;

    ProgressBar progressBar;
    TextView tvResponse;
    LinearLayout llResponse;
    StudentExams studentExamsBean;
    /**
     * Reused across loads: cleared and refilled in GetResults.onPostExecute and handed by
     * reference to ListViewAdapter, so the adapter shows whatever this list holds.
     */
    ArrayList<StudentExams> studentExamsArrayList = new ArrayList<StudentExams>();
    ListView homelistview;
    /**
     * Written on the background thread in GetResults.doInBackground and read in onPostExecute; it
     * is set only on the HTTP 200 path.
     */
    JSONArray examArray;
    /**
     * Last parsed reply of the device check.
     */
    JSONObject resultjson;
    User userDetails;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_rrsults, container, false);
        // All view lookups and the task start sit in one try, so any failure shows a toast instead
        // of crashing, and the inflated view is still returned.
        try {
            llResponse = rootView.findViewById(R.id.llResponse);
            homelistview = rootView.findViewById(R.id.lvResults);
            progressBar = rootView.findViewById(R.id.progressBar);
            tvResponse = rootView.findViewById(R.id.tvResponse);
            if (UrlConstants.haveNetworkConnection(getActivity())) {
                prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // A missing user_id yields -1, which is then appended to the history URL as is.
                Long user_id = prefs.getLong("user_id", -1);
                // The fragment's activity is passed so the task can check connectivity, show
                // toasts and later start the device check.
                new GetResults(getActivity(), user_id).execute();
            } else {
                llResponse.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvResponse.setText("No Internet");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Unable to process, Please try again later", Toast.LENGTH_LONG).show();
        }
        return rootView;
    }


    /**
     * Loads the history for one user id and drives both the status area (llResponse, progressBar,
     * tvResponse) and the results list.
     */
    class GetResults extends AsyncTask<String, String, String> {
        Long uId;
        Activity activity;

        public GetResults(Activity activityForAuth, Long user_id) {
            uId = user_id;
            activity = activityForAuth;
        }

        @Override
        protected void onPreExecute() {
            // Shows the status area, with its progress bar, while the request runs; onPostExecute
            // hides it again unless there is a message to show.
            llResponse.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Connectivity is checked again here because it may have changed since the fragment
            // checked it.
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {

                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    HttpGet httpget = new HttpGet(UrlConstants.URL_EXAM_HISTORY + uId);

                    prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                    String mbl = prefs.getString("user_mobile", null);
                    System.out.println("mblForAuth : " + mbl);
                    String deviceId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    // Basic auth credentials are the stored mobile number and the device id
                    String auth = mbl + ":" + deviceId;

                    // NO_WRAP keeps the encoded value on one line, since a header value must not
                    // contain the trailing line break that Base64.DEFAULT would add.
                    String base64EncodedCredentials = "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
                    httpget.setHeader("Authorization", base64EncodedCredentials);

                    httpget.setHeader("Content-type", "application/json");
                    System.out.println("result section url " + UrlConstants.URL_EXAM_HISTORY + uId);
                    // Runs synchronously on this background thread; a network failure throws
                    // IOException and ends in the generic failure message below.
                    HttpResponse response = httpclient.execute(httpget);
                    String responseText = null;

                    // The body is read before the status code is checked, because the non-200
                    // branches also take their message from the JSON body.
                    responseText = EntityUtils.toString(response.getEntity());

                    int statusCode = response.getStatusLine().getStatusCode();
                    if (responseText != null) {

                        JSONObject respJson = new JSONObject(responseText);
                        // The body must carry a numeric status field, even though the branching
                        // below uses the HTTP status code. If the field is missing or not a
                        // number, a JSONException leads to the generic failure message.
                        int status = respJson.getInt("status");
                        if (statusCode == 200) {
                            String strMessage = respJson.getString("message");
                            JSONObject resultObj = respJson.getJSONObject("result");
                            // org.json represents a JSON null as JSONObject.NULL, whose
                            // equals(null) is true, so this tests that both lists came back null.
                            // The server message is then toasted, and an empty array makes
                            // onPostExecute show "No Data Found".
                            if (resultObj.get("examList").equals(null) && resultObj.get("scheduledTestList").equals(null)) {
                                // Toasts must be shown on the main thread, so the toast is posted
                                // there from the background thread.
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(activity, strMessage, Toast.LENGTH_LONG).show();
                                    }
                                });
                                examArray = new JSONArray();
                            } else {
                                examArray = resultObj.getJSONArray("examList");
                            }
                            return "success";
                        } else if (statusCode == 401) {
                            System.out.println("getUnAuthResult in do in back: ");
                            String mobileIdd = prefs.getString("user_mobile", null);
                            String deviceIdd = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                            System.out.println("FromLoginmobileIdd" + deviceIdd + mobileIdd);
                            userDetails = new User();
                            userDetails.setEmail(prefs.getString("user_mobile", null));
                            // AsyncTask must be started from the main thread, hence the post. This
                            // branch returns nothing itself, so control reaches the generic
                            // failure return below, and that text is shown while the device check
                            // runs.
                            getActivity().runOnUiThread(new Runnable() { public void run() { new CheckUserDeviceInFragment(activity, mobileIdd, deviceIdd).execute(); } });
                        } else {
                            // Any other HTTP status shows the server's message field in the status
                            // area.
                            return respJson.getString("message");
                        }
                    } else {
                        return "Unable to process, Please try again later";
                    }
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after any caught exception and after the 401 branch.
                return "Unable to process, Please Try again later";
            } else {
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // Hides the status area first; every outcome other than a filled list makes it visible
            // again, with the progress bar hidden and a message in tvResponse.
            llResponse.setVisibility(View.GONE);
            super.onPostExecute(result);
            try {
                if (result.equalsIgnoreCase("success")) {
                    if (examArray.length() == 0) {
                        llResponse.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        tvResponse.setText("No Data Found");
                    } else {
                        // Cleared so a repeated load does not append duplicates to rows from an
                        // earlier run.
                        studentExamsArrayList.clear();
                        for (int i = 0; i < examArray.length(); i++) {
                            studentExamsBean = new StudentExams();
                            // Each entry needs examId, marks and a nested paperId object holding
                            // paperTitle and paperType. A missing key throws, the outer catch only
                            // logs it, and no adapter is set for this load.
                            JSONObject exam = examArray.getJSONObject(i);
                            studentExamsBean.setExamId(exam.getLong("examId"));
                            studentExamsBean.setMarks(exam.getDouble("marks"));
                            JSONObject paper = exam.getJSONObject("paperId");
                            studentExamsBean.setPaperTitle(paper.getString("paperTitle"));
                            studentExamsBean.setPaperType(paper.getString("paperType"));
                            studentExamsArrayList.add(studentExamsBean);
                        }
                        if (studentExamsArrayList.size() > 0) {
                            homelistview.setAdapter(new ListViewAdapter(getActivity(), studentExamsArrayList));
                        } else {
                            llResponse.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            tvResponse.setText("No Data Found");
                        }
                    }
                } else if (result
                        .equalsIgnoreCase("NO NETWORK")) {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(result);
                } else {
                    // Server messages and failure texts are shown exactly like the no-network
                    // case, as plain text in tvResponse.
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adapter over the shared StudentExams list; each row shows the paper title and the marks,
     * with the rank view hidden.
     */
    class ListViewAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;
        ArrayList<StudentExams> adptAllTests;


        public ListViewAdapter(Activity activity, ArrayList<StudentExams> studentExamsArrayList) {
            context = activity;
            adptAllTests = studentExamsArrayList;

        }

        @Override
        public int getCount() {
            return adptAllTests.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.results_history_item_layout,
                    viewGroup, false);
            try {
                TextView tvShowRank = itemView.findViewById(R.id.tvShowRank);
                TextView tvName = itemView.findViewById(R.id.tvTestName);
                TextView tvMarks = itemView.findViewById(R.id.tvMarks);
                tvName.setText(adptAllTests.get(i).getPaperTitle());
                tvShowRank.setVisibility(View.GONE);
                // Marks is a double, so a score of 42 shows as "Marks : 42.0".
                tvMarks.setText("Marks : " + adptAllTests.get(i).getMarks());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return itemView;
        }

    }

    /**
     * Asks the server whether the stored mobile number and this device's ANDROID_ID still belong
     * together; it is started only from the 401 branch of GetResults.
     */
    public class CheckUserDeviceInFragment extends AsyncTask<String, String, String> {

        Activity activity;
        String mobile;
        String deviceId;
        User user;

        public CheckUserDeviceInFragment(Activity activity, String mobileId,
                                         String deviceIdd) {
            this.activity = activity;
            this.mobile = mobileId;
            this.deviceId = deviceIdd;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Without network the result is "NO NETWORK", which onPostExecute shows as a toast.
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {

                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(UrlConstants.BASE_URL
                            + "rest/check-device-id");

                    JSONObject json = new JSONObject();
                    // The request body is a JSON object with mobile and uniqueDeviceId, sent as
                    // the raw POST entity with a JSON content type.
                    json.accumulate("mobile", mobile);
                    json.accumulate("uniqueDeviceId", deviceId);
                    String sendjson = json.toString();

                    System.out.println("sendingDevicedataee " + sendjson
                            + " URL http://Sample Sender\nsender@mail.example:8080/OnlineTest/rest/check-device-id");

                    httppost.setEntity(new StringEntity(sendjson));

                    httppost.setHeader("Content-type", "application/json");

                    HttpResponse response = httpclient
                            .execute(httppost);
                    String responseText = null;

                    responseText = EntityUtils
                            .toString(response.getEntity());

                    if (responseText != null) {
                        Log.i("device check result ", responseText.toString());
                        resultjson = new JSONObject(responseText);
                        // The status field may be the string "success" or a number. "success" maps
                        // to 200, a number such as 300 is used as is, and any other string makes
                        // getInt throw, so the generic connect message is returned.
                        int status = "success".equalsIgnoreCase(resultjson.getString("status")) ? 200 : resultjson.getInt("status");
                        if (status == 200) {
                            user = null;
                            // userDetails is a fragment field shared with GetResults, and it is
                            // replaced here with an empty User.
                            userDetails = new User();
                            return "success";
                        } else if (status == 300) {
                            // Status 300 and every other code apart from 200 return the server
                            // message, which onPostExecute treats as a failed check.
                            return resultjson.getString("message");
                        } else {
                            return resultjson.getString("message");
                        }
                    } else {
                        return "Unable to connect Please try again later";
                    }
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "Unable to connect Please Try again later";
            } else {
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The branch is chosen by exact text. "success" only logs, and the case-insensitive
            // compare below matches both the "try" and "Try" spellings of the connect failure
            // produced above, so both of those only toast.
            if (result.equalsIgnoreCase("success")) {
                System.out.println("DeviceCheckDoneInFragment");
            } else if (result.equalsIgnoreCase("NO NETWORK")) {
                Toast.makeText(activity,
                        "No internet connection ", Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("Unable to connect Please try again later")) {
                Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
            } else {
                // Any other result, including a server message, is treated as not authorized. The
                // flag is written synchronously with commit, then LoginActivity is opened with
                // FLAG_ACTIVITY_NO_HISTORY, so it is not kept in the back stack once left.
                prefs.edit().putBoolean("PREVIOUSLY_STARTED_AMPS", false).commit();
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                activity.startActivity(intent);
                Toast.makeText(activity,
                        "You are not authorized to use this account.",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

}
