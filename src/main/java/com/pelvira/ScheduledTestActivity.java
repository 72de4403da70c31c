/*
 * Shows the scheduled tests of one category, after first asking the server whether the signed-in
 * user is subscribed. onCreate starts the subscription lookup by the stored user id. When it
 * succeeds, the answer is stored in userSubscribed and the test-list fetch starts for the category
 * id taken from the intent. The fetched JSON array becomes ScheduledTest beans for a list adapter,
 * which uses userSubscribed to decide which rows show times and which rows open the instruction
 * screen. A 401 from the list fetch starts a device check instead, and that check can send the
 * user back to the login screen.
 */
package com.pelvira;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelvira.bean.ScheduledTest;
import com.pelvira.bean.User;
import com.pelvira.utils.UrlConstants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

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

/**
 * Activity of Test Schedule Screen
 */
public class ScheduledTestActivity extends AppCompatActivity {
    /**
     * Reused as the current bean in the parse loop; each iteration assigns a new object before it
     * is added to the list.
     */
    ScheduledTest scheduledBean;
    /**
     * Written on background threads by both GetScheduled and CheckUserDeviceInActivity;
     * GetSubscribtionDetails uses its own local object instead.
     */
    JSONObject resultjson;
    /**
     * Filled by GetScheduled.doInBackground and read by its onPostExecute, which runs after it, so
     * the array is complete before parsing.
     */
    JSONArray scheduledArray;
    /**
     * Rebuilt on every successful fetch and handed to a new ListViewAdapter.
     */
    ArrayList<ScheduledTest> scheduledBeanList;
    ListView lvScheduledTests;
    LinearLayout llResponse;
    ProgressBar progressBar;
    TextView tvResponse;
    /**
     * Taken from the "catId" intent extra; onCreate parses it with Long.valueOf, so a missing or
     * non-numeric extra throws and ends in the catch toast.
     */
    String categoryId;
    SharedPreferences prefs;
    User userDetails;
    /**
     * Stays false until the subscription lookup succeeds; the adapter is only created after that
     * lookup, so rows read the server's answer.
     */
    Boolean userSubscribed = false;
    Dialog noticeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, so the window setup is done
        // before super.onCreate and the layout inflation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_scheduled_test);
            llResponse = (LinearLayout) findViewById(R.id.llResponse);
            lvScheduledTests = (ListView) findViewById(R.id.lvScheduledTests);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            tvResponse = (TextView) findViewById(R.id.tvResponse);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle("Scheduled Tests");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The same id is later reused by GetSubscribtionDetails.onPostExecute to start the
            // list fetch.
            categoryId = getIntent().getStringExtra("catId");
            prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // Checks the network up front, so an offline start shows the message and starts no
            // task at all.
            if (UrlConstants.haveNetworkConnection(ScheduledTestActivity.this)) {
                // Defaults to -1 when no user id is stored; the value is still sent, appended to
                // the subscription URL.
                Long userId = prefs.getLong("user_id", -1);
                new GetSubscribtionDetails(ScheduledTestActivity.this, userId, Long.valueOf(categoryId)).execute();
            } else {

                // Shows the response panel with the spinner hidden, so only the text is visible.
                llResponse.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvResponse.setText("No Internet");
            }
        } catch (Exception e) {
            // Also catches the NumberFormatException from Long.valueOf when the category id is
            // absent or not numeric.
            e.printStackTrace();
            Toast.makeText(ScheduledTestActivity.this, "Unable to process, Please try later", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the scheduled tests of one category with a Basic auth header. It returns "success",
     * "NO NETWORK" or a message text, and onPostExecute switches the UI on that string.
     */
    private class GetScheduled extends AsyncTask<String, String, String> {
        Activity activity;
        String catId;

        public GetScheduled(Activity activity, String catId) {
            this.catId = catId;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Keeps the response panel (with its spinner) visible while the request runs;
            // onPostExecute hides it again.
            llResponse.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Rechecked on the worker thread because the connection can drop between onCreate and
            // the time this task starts.
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    // The category id is appended directly to the base URL constant, with no
                    // separator added here.
                    String url = UrlConstants.URL_SCHEDULED_TESTS + catId;
                    HttpGet httpGet = new HttpGet(url);

                    //getting authentication header
                    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    String mblForAuth = prefs.getString("user_mobile", null);
                    System.out.println("mblForAuth : " + mblForAuth);
                    // ANDROID_ID is the per-device id that the server pairs with the mobile
                    // number.
                    String mobIdForAuth = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);

                    // Java string concatenation turns a missing mobile into the text "null", so
                    // the header is still built. For example, mobile "m" and device id "d" give
                    // "m:d", which is sent as "Basic bTpk".
                    String credentials = mblForAuth + ":" + mobIdForAuth;
                    // NO_WRAP keeps the Base64 output on one line; a line break inside a header
                    // value would corrupt the request.
                    String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                    httpGet.setHeader("Authorization", auth);

                    httpGet.setHeader("Content-type", "application/json");
                    System.out.println("scheduled tests url " + UrlConstants.URL_SCHEDULED_TESTS + catId);
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    // The body is read before the status check so that error responses can still
                    // supply their "message" field.
                    String result = EntityUtils.toString(httpResponse.getEntity());

                    int statusCode = httpResponse.getStatusLine().getStatusCode();

                    if (result != null) {
                        if (statusCode == 200) {
                            resultjson = new JSONObject(result);
                            // With org.json, a JSON null under "result" equals null, so an
                            // explicit null becomes an empty list. A missing "result" key throws
                            // instead and ends in the generic message.
                            if (resultjson.get("result").equals(null)) {
                                // Toasts must be shown on the UI thread, so the background method
                                // posts this one.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(activity, "No Data found Please try again later", Toast.LENGTH_LONG).show();
                                    }
                                });
                                // An empty array leads onPostExecute to show "No Tests Found" in
                                // addition to this toast.
                                scheduledArray = new JSONArray();
                            } else {
                                scheduledArray = resultjson.getJSONArray("result");
                            }
                            // This sentinel string is what onPostExecute compares against,
                            // case-insensitively.
                            return "success";
                        } else if (statusCode == 401) {
                            System.out.println("getUnAuthResult in do in back in schedule test: ");
                            String mbl = prefs.getString("user_mobile", null);

                            String mobileId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                            System.out.println("FromLoginmobileIdd" + mobileId + mbl);
                            userDetails = new User();
                            userDetails.setEmail(prefs.getString("user_mobile", null));
                            // AsyncTask.execute must be called on the main thread, hence
                            // runOnUiThread. No value is returned here, so control falls through
                            // to the generic message further down and the list area shows that
                            // message while the check runs.
                            runOnUiThread(new Runnable() { public void run() { new CheckUserDeviceInActivity(ScheduledTestActivity.this, mbl, mobileId).execute(); } });



                        } else {
                            // Any other status shows the server's "message" field. If the body is
                            // not JSON or has no such field, the JSONException leads to the
                            // generic message.
                            return new JSONObject(result).getString("message");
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
                // This sentinel is matched in onPostExecute; any other text is shown to the user
                // as it stands.
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // Hidden first; each non-list outcome shows the panel again with its text.
            llResponse.setVisibility(View.GONE);
            super.onPostExecute(s);
            try {
                if (s.equalsIgnoreCase("success")) {
                    scheduledBeanList = new ArrayList<>();
                    // Every key is read with a strict getter, so one row missing a field, or a
                    // field of the wrong type, throws. The whole list is then dropped and the
                    // catch shows a toast.
                    for (int i = 0; i < scheduledArray.length(); i++) {
                        scheduledBean = new ScheduledTest();
                        JSONObject tempJson = scheduledArray.getJSONObject(i);
                        scheduledBean.setTestId(tempJson.getLong("testId"));
                        scheduledBean.setTestTitle(tempJson.getString("testTitle"));
                        scheduledBean.setMarks(tempJson.getDouble("marks"));
                        scheduledBean.setDateString(tempJson.getString("testDate"));
                        scheduledBean.setStartTime(tempJson.getString("startTime"));
                        scheduledBean.setEndTime(tempJson.getString("endTime"));
                        scheduledBean.setActiveStatus(tempJson.getBoolean("activeStatus"));
                        scheduledBean.setTestType(tempJson.getString("testType"));
                        scheduledBean.setMarkPerQuestion(tempJson.getDouble("markPerQuestion"));
                        scheduledBean.setNegativeMark(tempJson.getDouble("negativeMark"));
                        scheduledBean.setTimeInSeconds(tempJson.getLong("timeInSeconds"));
                        scheduledBean.setStartTimeInLong(tempJson.getLong("startDateTimeLong"));
                        scheduledBean.setEndTimeInLong(tempJson.getLong("endDateTimeLong"));
                        scheduledBeanList.add(scheduledBean);
                    }
                    // An empty array, from JSON null or from the server, ends here and shows a
                    // text instead of an empty list.
                    if (scheduledBeanList.size() > 0) {
                        lvScheduledTests.setAdapter(new ListViewAdapter(ScheduledTestActivity.this, scheduledBeanList));
                    } else {
                        llResponse.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        tvResponse.setText("No Tests Found");
                    }

                } else if (s.equalsIgnoreCase("NO NETWORK")) {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(s);
                } else {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(s);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ScheduledTestActivity.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks the server whether this mobile number and device id pair is allowed. Any answer other
     * than success or no network resets the start flag and opens the login screen.
     */
    public class CheckUserDeviceInActivity extends AsyncTask<String, String, String> {
        User user;
        Activity activity;
        String mobile;
        String deviceId;

        public CheckUserDeviceInActivity(Activity activity, String mobile, String deviceId) {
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
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    // A JSON POST to the base URL, with no Authorization header, unlike the list
                    // fetch.
                    HttpPost httpPost = new HttpPost(UrlConstants.BASE_URL + "rest/check-device-id");
                    JSONObject jsonObject = new JSONObject();
                    // accumulate on a key that is not yet present behaves like put, so each key
                    // holds one plain value.
                    jsonObject.accumulate("mobile", mobile);
                    jsonObject.accumulate("uniqueDeviceId", deviceId);
                    String dataToSend = jsonObject.toString();
                    System.out.println("sendingDevicedataee " + dataToSend + " URL " + UrlConstants.BASE_URL + "rest/check-device-id");
                    StringEntity stringEntity = new StringEntity(dataToSend);
                    httpPost.setEntity(stringEntity);
                    httpPost.setHeader("Content-type", "application/json");
                    HttpResponse httpResponse = httpClient.execute(httpPost);

                    String result = EntityUtils.toString(httpResponse.getEntity());
                    if (result != null) {
                        Log.i("device check result ", result.toString());
                        resultjson = new JSONObject(result);
                        // A "status" of "success" in any letter case maps to 200. Otherwise getInt
                        // accepts a number or a numeric string: {"status":300} gives 300, and a
                        // non-numeric text throws and ends in the generic message.
                        int responseCode = "success".equalsIgnoreCase(resultjson.getString("status")) ? 200 : resultjson.getInt("status");
                        if (responseCode == 200) {

                            user = null;
                            userDetails = new User();
                            JSONObject tempJson = new JSONObject();
                            return "success";
                        } else if (responseCode == 300) {
                            return resultjson.getString("message");
                        } else {
                            return resultjson.getString("message");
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
                // An exception also yields a text that is neither "success" nor "NO NETWORK", so a
                // failed request sends the user to login as well.
                return "Unable to connect Please Try again later";
            } else {
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s.equalsIgnoreCase("success")) {
                // On success nothing in the UI changes; the list area keeps the message left by
                // GetScheduled.
                System.out.println("DeviceCheckDoneInFragment");
            } else if (s.equalsIgnoreCase("NO NETWORK")) {
                Toast.makeText(ScheduledTestActivity.this, "No internet connection ", Toast.LENGTH_LONG).show();
            } else {
                // Clears the stored start flag; commit writes synchronously, before the login
                // screen is opened.
                prefs.edit().putBoolean("PREVIOUSLY_STARTED_AMPS", false).commit();
                Intent intent = new Intent(ScheduledTestActivity.this, LoginActivity.class);
                // NO_HISTORY keeps the login activity out of the back stack once the user leaves
                // it; this activity itself is not finished here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
                Toast.makeText(ScheduledTestActivity.this, "You are not authorized to use this account.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Binds each ScheduledTest to a row. Unsubscribed users get times and test launch only for the
     * first two rows, and later rows offer the subscription screen instead.
     */
    public class ListViewAdapter extends BaseAdapter {
        Context context;
        ArrayList<ScheduledTest> adptAllTests;
        /**
         * Five card drawables; getRandomCard draws an index from 0 to 4, which matches this
         * length.
         */
        int[] imageArray = {R.drawable.exam_1, R.drawable.exam_2, R.drawable.exam_3, R.drawable.exam_4, R.drawable.exam_5};
        Random random = new Random();
        LayoutInflater inflater;

        public ListViewAdapter(Activity activity, ArrayList<ScheduledTest> adptAllTests) {
            this.context = activity;
            this.adptAllTests = adptAllTests;
        }

        @Override
        public int getCount() {
            // The count comes from the list passed in, so it matches the rows that were parsed.
            return adptAllTests.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View viewLayout;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call, with parent passed and attachToRoot false so
            // the list attaches it.
            viewLayout = inflater.inflate(R.layout.scheduled_list_item, parent, false);
            try {
                LinearLayout llTime = (LinearLayout) viewLayout.findViewById(R.id.llTime);
                TextView tvPay = (TextView) viewLayout.findViewById(R.id.tvPay);
                ImageView imageView = (ImageView) viewLayout.findViewById(R.id.ivCatIcon);
                ImageView ivcatIconn = (ImageView) viewLayout.findViewById(R.id.ivCatIconn);
                TextView tvTestName = (TextView) viewLayout.findViewById(R.id.testName);
                TextView tvTestDate = (TextView) viewLayout.findViewById(R.id.tvTestDate);
                TextView tvTestTime = (TextView) viewLayout.findViewById(R.id.tvTestTime);
                // A fresh random pick on every bind, so a row's icon can change after it scrolls
                // away and back.
                imageView.setImageResource(getRandomCard());
                tvTestName.setText(adptAllTests.get(position).getTestTitle());
                tvTestDate.setText(adptAllTests.get(position).getDateString());
                // Subscribed users see the start and end time on every row.
                if (userSubscribed) {
                    System.out.println("subcribd");
                    tvTestTime.setText(adptAllTests.get(position).getStartTime() + " - " + adptAllTests.get(position).getEndTime());
                } else {
                    // Only positions 0 and 1 are free. For example, with five tests the rows at
                    // positions 2, 3 and 4 hide the time block and show the pay prompt.
                    if (position > 1) {
                        llTime.setVisibility(View.GONE);
                        tvPay.setVisibility(View.VISIBLE);
                    } else {
                        tvPay.setVisibility(View.GONE);
                        tvTestTime.setText(adptAllTests.get(position).getStartTime() + " - " + adptAllTests.get(position).getEndTime());
                    }
                }

                // Set on every row, but it only has an effect where tvPay is visible, that is for
                // unsubscribed users from position 2 on.
                tvPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(ScheduledTestActivity.this, ActivitySubcriberDetails.class);
                            // Tells the subscription screen which page opened it.
                            intent.putExtra("fromPage", "ScheduledTest");
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ScheduledTestActivity.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                ivcatIconn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The subscribed branch is empty, so subscribed users go straight on to
                        // the launch code below.
                        if (userSubscribed) {

                        } else {
                            // The same free-row rule as in the row binding: only positions 0 and 1
                            // can be opened without a subscription.
                            if (position != 0 && position != 1) {
                                Toast.makeText(ScheduledTestActivity.this, "Please subscribe to give online test", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        try {
                            SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyy-MM-dd-hh:mm a");
                            // The current time is formatted here only for the log line below.
                            String currentDate = sdfFormat.format(Calendar.getInstance().getTime());
                            String curentTime = new SimpleDateFormat("hh:mm a").format(Calendar.getInstance().getTime());
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm a");

                            String scheduleStartTimeDate = adptAllTests.get(position).getDateString() + " " + adptAllTests.get(position).getStartTime();
                            // The server's start and end timestamps, as longs, are passed on so
                            // the instruction screen can work with the exam window.
                            Long scheduleStartTimeStamp = adptAllTests.get(position).getStartTimeInLong();
                            String scheduleEndTimeDate = adptAllTests.get(position).getDateString() + " " + adptAllTests.get(position).getEndTime();
                            Long scheduleEndTimeStamp = adptAllTests.get(position).getEndTimeInLong();

                            System.out.println("curretTimeDate" + currentDate + "scheduleStartTimeDate" + scheduleStartTimeStamp + "scheduleEndTimeStamp" + scheduleEndTimeStamp);
                            System.out.println("scheduleDate" + adptAllTests.get(position).getDateString() + "compareTime" + adptAllTests.get(position).getStartTime());

                            Intent intent = new Intent(ScheduledTestActivity.this, ActivityInstruction.class);
                            // Numeric extras are sent as strings through String.valueOf. A double
                            // mark of 50 arrives as "50.0", so the receiver must parse doubles,
                            // not ints.
                            intent.putExtra("paperId", String.valueOf(adptAllTests.get(position).getTestId()));
                            intent.putExtra("paperName", adptAllTests.get(position).getTestTitle());
                            intent.putExtra("paperTime", String.valueOf(adptAllTests.get(position).getTimeInSeconds()));
                            intent.putExtra("paperMarks", String.valueOf(adptAllTests.get(position).getMarks()));
                            intent.putExtra("paperType", adptAllTests.get(position).getTestType());
                            intent.putExtra("markPerQuest", String.valueOf(adptAllTests.get(position).getMarkPerQuestion()));
                            // The literal "schedule" marks the launch as coming from this
                            // scheduled-test list.
                            intent.putExtra("paperInstruction", "schedule");
                            intent.putExtra("negativeMarks", String.valueOf(adptAllTests.get(position).getNegativeMark()));

                            intent.putExtra("startTimeStampExam", String.valueOf(scheduleStartTimeStamp));
                            intent.putExtra("endTimeStampExam", String.valueOf(scheduleEndTimeStamp));

                            System.out.println("negetive mark" + Double.valueOf(adptAllTests.get(position).getNegativeMark()));

                            startActivity(intent);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Behaves the same as the icon handler above, so tapping either the title or the
                // icon opens the test.
                tvTestName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userSubscribed) {

                        } else {
                            if (position != 0 && position != 1) {
                                Toast.makeText(ScheduledTestActivity.this, "Please subscribe to give online test", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        try {
                            SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyy-MM-dd-hh:mm a");
                            String currentDate = sdfFormat.format(Calendar.getInstance().getTime());
                            String curentTime = new SimpleDateFormat("hh:mm a").format(Calendar.getInstance().getTime());
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm a");

                            String scheduleStartTimeDate = adptAllTests.get(position).getDateString() + " " + adptAllTests.get(position).getStartTime();
                            Long scheduleStartTimeStamp = adptAllTests.get(position).getStartTimeInLong();
                            String scheduleEndTimeDate = adptAllTests.get(position).getDateString() + " " + adptAllTests.get(position).getEndTime();
                            Long scheduleEndTimeStamp = adptAllTests.get(position).getEndTimeInLong();

                            System.out.println("curretTimeDate" + currentDate + "scheduleStartTimeDate" + scheduleStartTimeStamp + "scheduleEndTimeStamp" + scheduleEndTimeStamp);
                            System.out.println("scheduleDate" + adptAllTests.get(position).getDateString() + "compareTime" + adptAllTests.get(position).getStartTime());

                            Intent intent = new Intent(ScheduledTestActivity.this, ActivityInstruction.class);
                            intent.putExtra("paperId", String.valueOf(adptAllTests.get(position).getTestId()));
                            intent.putExtra("paperName", adptAllTests.get(position).getTestTitle());
                            intent.putExtra("paperTime", String.valueOf(adptAllTests.get(position).getTimeInSeconds()));
                            intent.putExtra("paperMarks", String.valueOf(adptAllTests.get(position).getMarks()));
                            intent.putExtra("paperType", adptAllTests.get(position).getTestType());
                            intent.putExtra("markPerQuest", String.valueOf(adptAllTests.get(position).getMarkPerQuestion()));
                            intent.putExtra("paperInstruction", "schedule");
                            intent.putExtra("negativeMarks", String.valueOf(adptAllTests.get(position).getNegativeMark()));

                            intent.putExtra("startTimeStampExam", String.valueOf(scheduleStartTimeStamp));
                            intent.putExtra("endTimeStampExam", String.valueOf(scheduleEndTimeStamp));

                            System.out.println("negetive mark" + Double.valueOf(adptAllTests.get(position).getNegativeMark()));

                            startActivity(intent);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return viewLayout;
        }

        /**
         * nextInt(5) returns 0 to 4 inclusive, so every index is within the five-element array.
         */
        private int getRandomCard() {
            return imageArray[random.nextInt(5)];
        }
    }

    /**
     * Looks up whether the user is subscribed, stores the answer in userSubscribed, and on success
     * starts GetScheduled, so the list is always fetched after this lookup.
     */
    private class GetSubscribtionDetails extends AsyncTask<String, String, String> {

        Long uId, catId;
        Activity activity;

        public GetSubscribtionDetails(Activity activity, Long uId, Long catId) {
            this.catId = catId;
            this.uId = uId;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            llResponse.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    // A GET request despite the variable name; the user id is appended to the URL,
                    // and no Authorization header is added.
                    HttpGet httpPost = new HttpGet(UrlConstants.URL_SUBSCRIPTION_DETAILS_OF_FRAGMENT + uId);
                    httpPost.setHeader("Content-type", "application/json");
                    System.out.println("Calling Url is for subscription " + UrlConstants.URL_SUBSCRIPTION_DETAILS_OF_FRAGMENT + uId);
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    String result = EntityUtils.toString(httpResponse.getEntity());

                    if (result != null) {
                        System.out.println(result + "result of sting");
                        // A local object that shadows the resultjson field, so this task does not
                        // overwrite the field used by the other tasks.
                        JSONObject resultjson = new JSONObject(result);
                        int status = resultjson.getInt("status");
                        // Both 200 and 300 count as success; in either case "result" must hold a
                        // boolean, otherwise a JSONException leads to the generic message.
                        if (status == 200 || status == 300) {
                            System.out.println("successOnlineTest" + resultjson.toString());
                            Boolean subscription = (boolean) resultjson.getBoolean("result");
                            // Written on the worker thread before onPostExecute runs, so the
                            // adapter created later in the chain sees the value.
                            userSubscribed = subscription;
                            return "success";
                        } else {
                            // Any other status shows the server's "message", and the list fetch is
                            // not started.
                            return resultjson.getString("message");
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
                return "Please Try again later";
            } else {
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // The panel is hidden here, but GetScheduled.onPreExecute shows it again straight away
            // on the success path.
            llResponse.setVisibility(View.GONE);
            super.onPostExecute(s);
            try {
                if (s.equalsIgnoreCase("success")) {
                    // A local copy of the activity field, used to chain into the list fetch.
                    String categoryId = ScheduledTestActivity.this.categoryId;
                    // Starting the list fetch only after a successful lookup keeps userSubscribed
                    // settled before any row is bound.
                    new GetScheduled(ScheduledTestActivity.this, categoryId).execute();
                } else if (s.equalsIgnoreCase("NO NETWORK")) {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(s);
                } else {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // Covers a server message that comes back as the text null, replacing it with
                    // a readable message.
                    if (s.equals(null) || s.equalsIgnoreCase("null")) {
                        tvResponse.setText("Unable to process try again later");
                    } else {
                        tvResponse.setText(s);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
