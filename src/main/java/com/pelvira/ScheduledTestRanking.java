/*
 * Shows the ranking of users for one scheduled test, identified by a "testId" string extra.
 * onCreate parses that id and, when the device is online, starts GetRanking. GetRanking fetches
 * the ranking JSON on a worker thread into the rankArray field. Its onPostExecute then runs on the
 * UI thread and either binds the array to ListViewAdapter or shows a message in the llResponse
 * status area. The adapter reads each row straight from the JSONArray rather than converting
 * entries to beans.
 */
package com.pelvira;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.pelvira.utils.UrlConstants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduledTestRanking extends AppCompatActivity {

    ListView homelistview;
    ProgressBar progressBar;
    LinearLayout llResponse;
    TextView tvResponse;
    /**
     * Written by GetRanking.doInBackground on success and read only in onPostExecute, which runs
     * after it. It stays null otherwise.
     */
    JSONArray rankArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and flags are set before super.onCreate and setContentView, because
        // requestWindowFeature must come before content is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        try {
        setContentView(R.layout.activity_testimonials);
        llResponse = (LinearLayout) findViewById(R.id.llResponse);
        homelistview = (ListView) findViewById(R.id.lvTestimonials);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvResponse = (TextView) findViewById(R.id.tvResponse);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Ranking");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

            // Long.valueOf throws NumberFormatException for a missing or non-numeric extra. The
            // catch below then shows a toast and no request is started.
            Long testId = Long.valueOf(getIntent().getStringExtra("testId"));
            if (UrlConstants.haveNetworkConnection(ScheduledTestRanking.this)) {

                new GetRanking(ScheduledTestRanking.this,testId).execute();
            } else {
                llResponse.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvResponse.setText("No Internet");
            }


        }catch(Exception e){
            e.printStackTrace();
            Toast.makeText(ScheduledTestRanking.this, "Unable to process, Please try later", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Its result string is "success", "NO NETWORK" or a message to display, and onPostExecute
     * branches on that value.
     */
    private class GetRanking extends AsyncTask<String, String, String> {
        Activity activity;
        Long testId;
        public GetRanking(Activity activity, Long id) {
            this.testId = id;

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
                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    // The id is concatenated directly onto the constant with no separator added,
                    // e.g. the constant followed by 17.
                    HttpGet httpGet = new HttpGet(UrlConstants.URL_SCHEDULED_TEST_RANKING+testId);
                    httpGet.setHeader("Content-type", "application/json");
                    System.out.println("ranking url is "+UrlConstants.URL_SCHEDULED_TEST_RANKING+testId);

                    HttpResponse response = httpclient.execute(httpGet);
                    String respString = EntityUtils.toString(response.getEntity());

                    if (respString != null) {
                        final JSONObject respJson = new JSONObject(respString);
                        int status = respJson.getInt("status");

                        if (status == 200) {
                            // On status 200 the whole "result" value must be an array; otherwise
                            // getJSONArray throws and the generic failure message is returned.
                            rankArray = respJson.getJSONArray("result");
                            return "success";
                        } else {
                            // A non-200 status returns the server's message for display in
                            // tvResponse.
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

            } else {
                return "NO NETWORK";
            }

        }

        @Override
        protected void onPostExecute(final String result) {
            // Hides the status area shown in onPreExecute; the branches below show it again only
            // to display a message.
            llResponse.setVisibility(View.GONE);
            super.onPostExecute(result);
            try {
            if (result.equalsIgnoreCase("success")) {


                    // An empty array falls through to the message "No testimonials Found" in the
                    // status area.
                    if (rankArray.length() > 0) {
                        homelistview.setAdapter(new ListViewAdapter(ScheduledTestRanking.this, rankArray));

                    } else

                    {
                        llResponse.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        tvResponse.setText("No testimonials Found");
                    }



            } else {

                // Both branches show the result text and hide the progress bar.
                if (result.equalsIgnoreCase("NO NETWORK")) {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(result);
                } else {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(result);
                }
            }
        }catch (Exception e){
            // A failure while setting the adapter is only logged.
            e.printStackTrace();
        }
        }
    }

    /**
     * Binds rankArray directly by position; each getView call inflates a fresh rank_list_item
     * without reusing convertView.
     */
    public class ListViewAdapter extends BaseAdapter {
        Context context;
        JSONArray adptAllRanks;
        LayoutInflater inflater;


        public ListViewAdapter(Activity act, JSONArray ranks) {
            this.context = act;
            this.adptAllRanks = ranks;

        }

        public int getCount() {
            return adptAllRanks.length();
        }

        public Object getItem(int position) {
            return null;
        }


        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // Declare Variables
            TextView tvUserName, tvTestName, tvRank;
            final View itemView;


            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.rank_list_item, parent, false);

            try {
                tvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
                tvTestName = (TextView) itemView.findViewById(R.id.tvTestName);
                tvRank = (TextView) itemView.findViewById(R.id.tvRank);

                // Each row needs the nested scheduledTest.testTitle and mUser.name plus the
                // top-level marks and rank. An entry with marks 45 and rank 3 renders "Marks :
                // 45.0, Rank : 3".
                tvTestName.setText(adptAllRanks.getJSONObject(position).getJSONObject("scheduledTest").getString("testTitle"));
                tvUserName.setText(adptAllRanks.getJSONObject(position).getJSONObject("mUser").getString("name"));
                tvRank.setText("Marks : "+String.valueOf(adptAllRanks.getJSONObject(position).getDouble("marks")) + ", Rank : " + String.valueOf(adptAllRanks.getJSONObject(position).getLong("rank")));

            }catch(Exception e){
                // A missing key is logged, and the row keeps whatever text was set before the
                // failure.
                e.printStackTrace();
            }
            return itemView;

        }
    }
}
