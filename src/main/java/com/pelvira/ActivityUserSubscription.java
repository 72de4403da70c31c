/*
 * Loads the signed-in user's subscriptions on a background task and shows them as text rows, or
 * shows a message in the response panel. onCreate reads the user id from the default
 * SharedPreferences and starts GetUserSubscriptions only when a network is present. The task fills
 * subscriptionArray off the UI thread, and onPostExecute reads it on the UI thread only after
 * "success". llResponse, progressBar and tvResponse make up one panel. It stays visible for any
 * message and is hidden only when at least one row exists.
 */
package com.pelvira;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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

/**
 * The signed-in user's subscriptions, one row per entry of user-subscriptions/{user_id}:
 * "startDate - endDate, Amount : amount".
 */
public class ActivityUserSubscription extends AppCompatActivity {
    LinearLayout llResponse;
    ProgressBar progressBar;
    TextView tvResponse;
    ListView lvSubscriptions;
    SharedPreferences prefs;
    /**
     * Holds the last parsed response body. It is written by the background task.
     */
    JSONObject resultjson;
    /**
     * Never null after a "success" result, because an absent "result" is replaced by an empty
     * array.
     */
    JSONArray subscriptionArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestWindowFeature must run before setContentView; Android rejects window features
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_subscription);
        llResponse = (LinearLayout) findViewById(R.id.llResponse);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvResponse = (TextView) findViewById(R.id.tvResponse);
        lvSubscriptions = (ListView) findViewById(R.id.lvSubscriptions);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Subscription details");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The same prefs object supplies the user id passed to the task.
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        if (UrlConstants.haveNetworkConnection(ActivityUserSubscription.this)) {
            // A missing "user_id" yields -1, which is passed on unchanged and ends up in the
            // request URL.
            new GetUserSubscriptions(ActivityUserSubscription.this, prefs.getLong("user_id", -1)).execute();
        } else {
            // When offline at start, no task is created: the panel shows text with the spinner
            // hidden.
            llResponse.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            tvResponse.setText("No Internet");
        }
    }

    /**
     * Fetches the list. doInBackground returns "success" (subscriptionArray is set), "NO
     * NETWORK" or a message to show in tvResponse.
     */
    private class GetUserSubscriptions extends AsyncTask<String, String, String> {
        Activity activity;
        long userId;

        public GetUserSubscriptions(Activity activity, long userId) {
            this.activity = activity;
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            // Shows the panel with its spinner before the request. onPostExecute hides the spinner
            // on every outcome.
            llResponse.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Connectivity is checked again on the worker thread, because it can change between
            // onCreate and execution.
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    // The URL is the constant prefix followed by the numeric id. For example, user
                    // 42 requests the prefix plus "42".
                    HttpGet httpGet = new HttpGet(UrlConstants.URL_USER_SUBSCRIPTION + userId);
                    httpGet.setHeader("Content-type", "application/json");
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    if (result != null) {
                        resultjson = new JSONObject(result);
                        // Success is decided by the "status" field in the JSON body, not by the
                        // HTTP status code. A missing field throws JSONException and ends in the
                        // generic message below.
                        int status = resultjson.getInt("status");
                        if (status == 200) {
                            // A null result counts as no subscriptions.
                            subscriptionArray = resultjson.optJSONArray("result");
                            if (subscriptionArray == null) {
                                subscriptionArray = new JSONArray();
                            }
                            return "success";
                        } else {
                            // For any other status, the server's own message becomes the text
                            // shown in tvResponse.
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
                // Every caught exception falls through to here, so onPostExecute always receives a
                // non-null string.
                return "Unable to process, Please Try again later";
            } else {
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            if (result.equalsIgnoreCase("success")) {
                ArrayList<String> rows = new ArrayList<>();
                for (int i = 0; i < subscriptionArray.length(); i++) {
                    JSONObject obj = subscriptionArray.optJSONObject(i);
                    // Each row joins three fields. For example, startDate "S", endDate "E" and
                    // amount "100" give "S - E, Amount : 100". A missing field reads as an empty
                    // string.
                    rows.add(obj.optString("startDate") + " - " + obj.optString("endDate")
                            + ", Amount : " + obj.optString("amount"));
                }
                // An empty array leaves the panel visible with its spinner hidden and shows a
                // fixed message instead of an empty list.
                if (rows.size() > 0) {
                    llResponse.setVisibility(View.GONE);
                    lvSubscriptions.setAdapter(new ArrayAdapter<String>(ActivityUserSubscription.this,
                            android.R.layout.simple_list_item_1, rows));
                } else {
                    tvResponse.setText("No subscriptions found");
                }
            } else if (result.equalsIgnoreCase("NO NETWORK")) {
                // A lost connection shows the same text that onCreate shows when it starts
                // offline.
                tvResponse.setText("No Internet");
            } else {
                tvResponse.setText(result);
            }
        }
    }
}
