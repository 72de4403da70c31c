/*
 * Shows the audio items of one category as a paged list, with access depending on the user's
 * subscription. The flow starts in onCreate, which reads the category from the launching intent
 * and asks the server whether the user is subscribed. Only when that answer arrives does getAudio
 * load the first page, so the adapter sees the final userSubscribed value. The load-more button
 * then uses the last row's audioId as a cursor, and getloadMoreAudio appends the next page to the
 * shared audioArray. It rebuilds the adapter and restores the scroll spot from index and top,
 * which the adapter records as it builds rows. The inner AsyncTask classes make the same requests
 * with Apache HttpClient on a background thread and write the same activity fields.
 */
package com.pelvira;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.pelvira.bean.Price;
import com.pelvira.utils.UrlConstants;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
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
 * Implements View.OnClickListener so the load-more button can send its clicks to the onClick
 * method below.
 */
public class ActivityAudio extends AppCompatActivity implements View.OnClickListener {

    ListView listView;
    LinearLayout llResponse;
    ProgressBar progressBar;
    TextView tvResponse,tvnomoreaudiodata;
    /**
     * Size of the most recent load-more page, set by both load-more paths before they append its
     * items.
     */
    int noOfItemInList;
    /**
     * Scroll position recorded by ListViewAdapter.getView each time a row is built. The load-more
     * paths read it to put the list back after they replace the adapter.
     */
    int index,top;
    /**
     * audioId of the last row in audioArray. It is the cursor placed after the category in the
     * load-more URL.
     */
    int lastAudioId;
    String mainCatId;
    SharedPreferences prefs;
    /**
     * Every row shown so far. The first page replaces it and load-more appends to it. Each adapter
     * holds this same array by reference, not a copy.
     */
    JSONArray audioArray = new JSONArray();
    /**
     * Holds only the page returned by the latest load-more request. Its length decides whether
     * paging goes on.
     */
    JSONArray loadMoreAudioList = new JSONArray();
    /**
     * resultjson is filled by SendSubsciberData from its POST response. lastAudioObj is the last
     * row, read when the load-more button is clicked.
     */
    JSONObject resultjson,lastAudioObj;
    /**
     * catid is the category used in every audio URL and is set once in onCreate from the intent.
     */
    Long catid,parentCatId,audioCatId;
    String amount;
    String audioCatName;
    String catName;
    /**
     * Boxed flag that starts as false and is set by the subscription check before any row is
     * built. While false, only the first two rows can be played.
     */
    Boolean userSubscribed = false;
    /**
     * Created by SendSubsciberData.onPreExecute, with its theme chosen by API level.
     */
    ProgressDialog progressDialog;
    Price pricing = new Price();
    Button btnAudioLoadMore;
    /**
     * Set to true only when SendSubsciberData gets status 200 back from the server.
     */
    boolean userVideoSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // requestWindowFeature must run before any content is set, so these window calls come
        // before setContentView.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //Disable the Landscape mode
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Reuses the video layout, which is why the view ids below carry video names.
        setContentView(R.layout.activity_video);

        // The networking library must be initialised before the AndroidNetworking.get calls that
        // follow in the request methods.
        AndroidNetworking.initialize(getApplicationContext());

        listView = (ListView) findViewById(R.id.lvVideo);
        llResponse = (LinearLayout) findViewById(R.id.llResponse);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvResponse = (TextView) findViewById(R.id.tvResponse);
        tvnomoreaudiodata = (TextView) findViewById(R.id.tvnomorevideodata);
        btnAudioLoadMore = (Button)findViewById(R.id.btnvideoLoadMore) ;
        btnAudioLoadMore.setOnClickListener(this);
        // Stays hidden until the first page comes back with more than nine items.
        btnAudioLoadMore.setVisibility(View.GONE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Audio");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The caller must pass audioCatId as a numeric string. A missing extra makes trim throw
        // NullPointerException, and a non-numeric one makes Long.valueOf throw
        // NumberFormatException, either of which stops onCreate.
        catid = Long.valueOf(getIntent().getStringExtra("audioCatId").trim());
        mainCatId = getIntent().getStringExtra("mainCatId");
        amount = getIntent().getStringExtra("amount");
        catName = getIntent().getStringExtra("catName");

        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Gives -1 when no user_id has been stored, and that -1 is sent unchanged in the
        // subscription URL.
        Long user_id = prefs.getLong("user_id",-1);

        // Starts the request chain, subscription first and then audio. When offline, no request is
        // made and only the message panel shows.
        if (UrlConstants.haveNetworkConnection(this)) {
            getSubscribtionDetails(user_id);
        } else {
            llResponse.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            tvResponse.setText("No Internet");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the load-more button is routed here; any other view is ignored.
        if (v.getId() == R.id.btnvideoLoadMore) {
            try {
                // The button is shown only after a page of ten or more rows, so audioArray is not
                // empty here. On an empty array, get would throw JSONException, which would only
                // be logged.
                lastAudioObj = (JSONObject) audioArray.get(audioArray.length() - 1);
                // The last row's audioId becomes the cursor. For example, if the last row has
                // audioId 57 and catid is 12, the request goes to URL_AUDIO + "12/57".
                lastAudioId = lastAudioObj.getInt("audioId");
                getloadMoreAudio(lastAudioId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Loads the first page by using 0 as the cursor. It is called only after the subscription
     * status has been stored.
     */
    private void getAudio() {
        llResponse.setVisibility(View.VISIBLE);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String mob = prefs.getString("user_mobile",null);
        String uid = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The credential is the stored mobile number and the device ANDROID_ID joined by a colon.
        // If no mobile is stored, the null becomes the literal text "null".
        String authWithMbl = mob+":"+uid;
        // NO_WRAP keeps the Base64 text on one line so the header value has no line breaks.
        String authentication = "Basic "+ Base64.encodeToString(authWithMbl.getBytes(),Base64.NO_WRAP);

        Log.e("api name>>", UrlConstants.URL_AUDIO + catid + "/0");

        // The URL is the audio base, then catid, then "/0". For example, catid 12 gives URL_AUDIO
        // + "12/0".
        AndroidNetworking.get(UrlConstants.URL_AUDIO + catid + "/0")
                .addHeaders("Content-type", "application/json")
                .addHeaders("Authorization", authentication)
                .setTag("test")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // Hides the loading panel first, and each failure branch below shows
                            // it again with the progress bar hidden and a message.
                            llResponse.setVisibility(View.GONE);
                            String status = response.getString("status");
                            String message = response.getString("message");
                            // Here status is read as a string and compared with "200", ignoring
                            // case. The AsyncTask versions read it as an int instead.
                            if (status.equalsIgnoreCase("200")) {
                                audioArray = response.getJSONArray("result");

                                if (audioArray.length() > 0) {
                                    // Ten or more rows count as a full page, so more may exist.
                                    // For example, 10 rows show the button and 9 leave it hidden.
                                    if (audioArray.length() > 9) {
                                        btnAudioLoadMore.setVisibility(View.VISIBLE);
                                    }
                                    ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.list_top_header, listView, false);
                                    TextView tvTopHeaderCatName = (TextView) header.findViewById(R.id.tvHeaderCatName);
                                    TextView tvTopHeaderCount = (TextView) header.findViewById(R.id.tvHeaderCount);
                                    ImageView ivTopHeader = (ImageView) header.findViewById(R.id.ivTopHeader);
                                    LinearLayout llTopLayout = header.findViewById(R.id.llTopLayout);

                                    ivTopHeader.setImageDrawable(getResources().getDrawable(R.drawable.audio_small_icon));
                                    tvTopHeaderCatName.setText(catName);

                                    llTopLayout.setBackgroundColor(getResources().getColor(R.color.colorAudio));
                                    // The header is added as not selectable, before the adapter is
                                    // set. It is not an adapter row, but it takes list position 0.
                                    listView.addHeaderView(header, null, false);

                                    // Each row is built from audioArray by position, so the
                                    // adapter works straight on the server's JSON objects.
                                    listView.setAdapter(new ListViewAdapter(ActivityAudio.this, audioArray));
                                } else {
                                    llResponse.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    tvResponse.setText("No data found");
                                }
                            } else {
                                // For any status other than 200, the server's message is shown in
                                // the panel, whether or not it reads NO NETWORK.
                                if (message.equalsIgnoreCase("NO NETWORK")) {
                                    llResponse.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    tvResponse.setText(message);
                                }
                                else {
                                    llResponse.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    tvResponse.setText(message);
                                }
                            }
                        } catch (JSONException e) {
                            // A missing status, message or result key ends here with only a log
                            // entry. The panel has already been hidden, so the screen is left
                            // blank.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressBar.setVisibility(View.GONE);
                        tvResponse.setText("Unable to process try again later");
                    }
                });
    }

    /**
     * Fetches the rows after lastAudioId and appends them to audioArray, keeping the order in
     * which the server sends them.
     */
    private void getloadMoreAudio(int lastAudioId) {
        llResponse.setVisibility(View.VISIBLE);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String mob = prefs.getString("user_mobile",null);
        String uid = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String authWithMbl = mob+":"+uid;
        String authentication = "Basic "+ Base64.encodeToString(authWithMbl.getBytes(),Base64.NO_WRAP);


        // Same request shape as getAudio but with the cursor in place of 0. For example, catid 12
        // and cursor 57 give URL_AUDIO + "12/57".
        Log.e("api name>>", UrlConstants.URL_AUDIO + catid + "/" + lastAudioId);

        AndroidNetworking.get(UrlConstants.URL_AUDIO + catid + "/" + lastAudioId)
                .addHeaders("Content-type", "application/json")
                .addHeaders("Authorization", authentication)
                .setTag("test")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                                llResponse.setVisibility(View.GONE);
                                String status = response.getString("status");
                                String message = response.getString("message");
                                if (status.equalsIgnoreCase("200")) {
                                    loadMoreAudioList = response.getJSONArray("result");
                                    noOfItemInList = loadMoreAudioList.length();
                                    System.out.println("lengthofNewVideoList" + noOfItemInList);
                                    // Copies each new row onto the end of the shared array. For
                                    // example, 10 existing rows plus a page of 10 give 20 rows,
                                    // with indices 10 to 19 holding the new page.
                                    for (int i = 0; i <= noOfItemInList - 1; i++) {
                                        JSONObject newLoadeditem = loadMoreAudioList.getJSONObject(i);
                                        audioArray.put(newLoadeditem);
                                    }


                                    // A new adapter replaces the old one, which resets the scroll
                                    // position. The list is then moved back to the index and top
                                    // that getView last recorded.
                                    if (loadMoreAudioList.length() > 0) {
                                        ListViewAdapter audiolistViewAdapter = new ListViewAdapter(ActivityAudio.this, audioArray);
                                        listView.setAdapter(audiolistViewAdapter);
                                        audiolistViewAdapter.notifyDataSetChanged();
                                        // For example, index 8 and top -15 put list position 8 at
                                        // 15 pixels above the top edge, which is roughly where the
                                        // user was before the reload.
                                        listView.setSelectionFromTop(index, top);
                                    }
                                    else {
                                        // An empty page ends paging, so the button is hidden for
                                        // good and a notice takes its place.
                                        btnAudioLoadMore.setVisibility(View.GONE);
                                        tvnomoreaudiodata.setText("No more audio available");
                                        tvnomoreaudiodata.setVisibility(View.VISIBLE);
                                    }
                                }
                            else
                            {
                                // Any error status also hides the load-more button, so paging
                                // stops after a failed page.
                                if (message.equalsIgnoreCase("NO NETWORK")) {
                                    llResponse.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    tvResponse.setText(message);
                                    btnAudioLoadMore.setVisibility(View.GONE);
                                }
                                else {
                                    llResponse.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    tvResponse.setText(message);
                                    btnAudioLoadMore.setVisibility(View.GONE);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        // On a transport failure the button stays visible, so the user can try the
                        // same cursor again.
                        progressBar.setVisibility(View.GONE);
                        tvResponse.setText("Unable to process try again later");
                    }
                });
    }

    /**
     * Asks whether the user is subscribed. This request carries only the user id in the URL and
     * sends no Authorization header.
     */
    private void getSubscribtionDetails(Long useId) {
        llResponse.setVisibility(View.VISIBLE);
        Log.e("api name>>", UrlConstants.URL_SUBSCRIPTION_DETAILS_OF_FRAGMENT + useId );

        AndroidNetworking.get(UrlConstants.URL_SUBSCRIPTION_DETAILS_OF_FRAGMENT + useId )
                .addHeaders("Content-type", "application/json")
                .setTag("test")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            llResponse.setVisibility(View.GONE);

                            String status = response.getString("status");
                            String message = response.getString("message");

                            // Both 200 and 300 count as a valid answer. The boolean in result is
                            // stored before getAudio runs, so every row built afterwards sees it.
                            if (status.equalsIgnoreCase("200") || status.equalsIgnoreCase("300")) {
                                // A result that is not a boolean throws JSONException here. That
                                // exception is only logged, so getAudio is never called and the
                                // list stays empty.
                                userSubscribed = response.getBoolean("result");
                                getAudio();

                            }
                            else
                            {
                                if (message.equalsIgnoreCase("NO NETWORK")) {
                                    llResponse.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    tvResponse.setText(message);
                                }
                                else {
                                    llResponse.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    // A message that reads "null", in any letter case, is replaced
                                    // with the generic text.
                                    if (message.equals(null) || message.equalsIgnoreCase("null")) {
                                        tvResponse.setText("Unable to process try again later");
                                    } else
                                        tvResponse.setText(message);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressBar.setVisibility(View.GONE);
                        tvResponse.setText("Unable to process try again later");
                    }
                });
    }

    /**
     * Adapter that reads rows by position straight from the JSONArray it was given. getCount
     * follows that array's current length, so rows appended to the shared array are counted.
     */
    public class ListViewAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context context;
        JSONArray adptAllAudioList;

        public ListViewAdapter(ActivityAudio activityAudio, JSONArray audioArray) {
            this.context = activityAudio;
            this.adptAllAudioList = audioArray;
        }

        @Override
        public int getCount() {
            return adptAllAudioList.length();
        }

        @Override
        public Object getItem(int position) {
            // Always returns null, and getItemId always returns 0, so rows must be read from
            // adptAllAudioList by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, final ViewGroup viewGroup) {
            // A new row view is inflated on every call, and the view passed in is not reused.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.activity_audio_list_item, viewGroup, false);
            // Records the scroll position as a side effect of building a row. It is the first
            // visible list position plus one, which the load-more paths pass to
            // setSelectionFromTop.
            index = listView.getFirstVisiblePosition() + 1;
            View firstChild = listView.getChildAt(0);
            // The first child's distance below the list's top padding, or 0 before any child
            // exists. For example, a child top of 20 with padding 8 gives 12.
            top = (firstChild == null) ? 0 : firstChild.getTop() - listView.getPaddingTop();
            System.out.println("position" + index);
            try {

                if (adptAllAudioList.length() > 0) {
                    TextView tvAudioName = (TextView) view.findViewById(R.id.tvAudioName);
                    tvAudioName.setText(adptAllAudioList.getJSONObject(i).getString("description"));
                    System.out.println("YoutubeAudio" + adptAllAudioList.getJSONObject(i).getString("description"));


                    ImageView listen = (ImageView) view.findViewById(R.id.tvListen);
                    TextView pay = (TextView) view.findViewById(R.id.tvPay);

                    // A subscriber can play every row. For anyone else, positions 0 and 1 are
                    // free, and from position 2 on the Pay label is shown and Listen is hidden.
                    if (userSubscribed)
                    {
                        tvAudioName.setVisibility(View.VISIBLE);
                        pay.setVisibility(View.GONE);
                    } else {
                        // i is the adapter position, which excludes the header. So the first two
                        // audio rows are the free ones, for example i 0 and 1, and the third row
                        // (i 2) needs payment.
                        if (i < 2) {
                            tvAudioName.setVisibility(View.VISIBLE);
                            pay.setVisibility(View.GONE);
                        } else {
                            tvAudioName.setVisibility(View.VISIBLE);
                            pay.setVisibility(View.VISIBLE);
                            listen.setVisibility(View.GONE);
                        }
                    }

                    listen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Builds the playback URL from the playback base, the row's
                                // audioFile and "/audio". A missing key throws and is caught, so
                                // nothing opens.
                                String audioUrl = UrlConstants.URL_AUDIO_PLAYBACK + adptAllAudioList.getJSONObject(i).getString("audioFile") + "/audio";
                                System.out.println("playing audio file " + audioUrl);

                                // SingleAudioActivity receives the built URL, the raw audioLink
                                // and the description as its title.
                                Intent intent = new Intent(ActivityAudio.this, SingleAudioActivity.class);
                                intent.putExtra("audio_url", audioUrl);
                                intent.putExtra("audioLink", adptAllAudioList.getJSONObject(i).getString("audioLink"));
                                intent.putExtra("audio_name", adptAllAudioList.getJSONObject(i).getString("description"));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder alertDialogBuilder;
                            // Uses the Material light alert theme on API 21 and above, and the
                            // default dialog theme on older versions.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                alertDialogBuilder = new AlertDialog.Builder(ActivityAudio.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                            else
                                alertDialogBuilder = new AlertDialog.Builder(ActivityAudio.this);

                            alertDialogBuilder.setTitle("Subscribe");
                            alertDialogBuilder.setMessage("Please subscribe to read more.").setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens the subscription screen with amount, category
                                            // and main category as strings. String.valueOf turns a
                                            // null value into the text "null".
                                            Intent subscription = new Intent(context, ActivitySubcriberDetails.class);
                                            subscription.putExtra("amount", String.valueOf(amount));
                                            subscription.putExtra("catId", String.valueOf(catid));
                                            subscription.putExtra("mainCatId", String.valueOf(mainCatId));
                                            startActivity(subscription);
                                        }
                                    }).setNegativeButton("Later", null).show();
                        }
                    });
                }
            } catch (Exception e) {
                // A row whose description is missing keeps its freshly inflated, unfilled view,
                // because the exception is only logged.
                e.printStackTrace();
            }
            return view;
        }

    }

    /**
     * Background version of getAudio. It returns "success", the server's message, or a fixed text,
     * and onPostExecute renders whichever it gets.
     */
    private class getAudio extends AsyncTask<String, String, String> {
        Activity activity;

        public getAudio(Activity audiocontext) {
            // The constructor runs on the thread that creates the task, so the panel is shown
            // before execute is called.
            llResponse.setVisibility(View.VISIBLE);
            activity = audiocontext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Returns NO NETWORK right away when offline, and onPostExecute shows that text
            // unchanged.
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {

                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpGet httpGet = new HttpGet(UrlConstants.URL_AUDIO + catid + "/0");
                    System.out.println("Audio Urls " + UrlConstants.URL_AUDIO + catid + "/0");
                    // Builds the same Basic credential as getAudio, from the stored mobile and
                    // ANDROID_ID.
                    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    String mblForAuth = prefs.getString("user_mobile",null);
                    System.out.println("mblForAuth : " + mblForAuth);
                    String uid = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    String authWithMbl = mblForAuth+":"+uid;
                    String authentication = "Basic "+Base64.encodeToString(authWithMbl.getBytes(),Base64.NO_WRAP);
                    httpGet.setHeader("Authorization",authentication);
                    httpGet.setHeader("Content-type", "application/json");
                    HttpResponse response = httpClient.execute(httpGet);
                    HttpEntity httpEntity = response.getEntity();
                    String result = EntityUtils.toString(httpEntity);
                    System.out.println("responce of audio " + result);
                    if (result != null) {
                        JSONObject responseData = new JSONObject(result);
                        int status = responseData.getInt("status");
                        // Only an integer status of 200 fills audioArray; any other status returns
                        // the server's message for display.
                        if (status == 200) {

                            // Replaces the shared array from the background thread, and the UI
                            // reads it later in onPostExecute.
                            audioArray = responseData.getJSONArray("result");
                            return "success";

                        } else {
                            return responseData.getString("message");
                        }
                    } else
                        return "Please try again later";

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Reached when any exception was caught above. It gives one generic text in place
                // of the error details.
                return "Please Try again later";
            } else
                return "NO NETWORK";
        }

        @Override
        protected void onPostExecute(String result) {
            llResponse.setVisibility(View.GONE);
            super.onPostExecute(result);
            // Builds the same header, button and adapter as getAudio's success branch, using the
            // array stored in doInBackground.
            if (result.equalsIgnoreCase("success")) {
                if (audioArray.length() > 0) {
                    // Ten or more rows show the load-more button, as in getAudio.
                    if (audioArray.length() > 9) {
                        btnAudioLoadMore.setVisibility(View.VISIBLE);
                    }
                    ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.list_top_header, listView, false);
                    TextView tvTopHeaderCatName = (TextView) header.findViewById(R.id.tvHeaderCatName);
                    TextView tvTopHeaderCount = (TextView) header.findViewById(R.id.tvHeaderCount);
                    ImageView ivTopHeader = (ImageView) header.findViewById(R.id.ivTopHeader);
                    LinearLayout llTopLayout = header.findViewById(R.id.llTopLayout);

                    ivTopHeader.setImageDrawable(getResources().getDrawable(R.drawable.audio_small_icon));
                    tvTopHeaderCatName.setText(catName);

                    llTopLayout.setBackgroundColor(getResources().getColor(R.color.colorAudio));
                    listView.addHeaderView(header, null, false);

                    listView.setAdapter(new ListViewAdapter(ActivityAudio.this, audioArray));
                } else {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText("No data found");
                }
            } else {
                // NO NETWORK and server messages are both shown in the panel as they were
                // returned.
                if (result.equalsIgnoreCase("NO NETWORK")) {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(result);
                }
                else {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(result);

                }
            }
        }
    }




    /**
     * Background version of getSubscribtionDetails. It keeps catid in catId, but the request URL
     * uses only the user id.
     */
    private class GetSubscribtionDetails extends AsyncTask<String, String, String> {
        Activity activity;
        Long catId,uId;
        public GetSubscribtionDetails(Activity audiocontext, Long userId, Long catid) {
            catId = catid;
            uId = userId;
            activity = audiocontext;
        }

        @Override
        protected void onPreExecute() {
            // Shows the loading panel on the UI thread before the request starts.
            llResponse.setVisibility(View.VISIBLE);

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {

                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpGet httpGet = new HttpGet(UrlConstants.URL_SUBSCRIPTION_DETAILS_OF_FRAGMENT + uId);
                    httpGet.setHeader("Content-type", "application/json");
                    System.out.println("Calling Url is for subscription " + UrlConstants.URL_SUBSCRIPTION_DETAILS_OF_FRAGMENT + uId);

                    HttpResponse response = httpClient.execute(httpGet);
                    HttpEntity httpEntity = response.getEntity();
                    String result = EntityUtils.toString(httpEntity);
                    if (result != null) {
                        JSONObject responseData = new JSONObject(result);
                        int status = responseData.getInt("status");
                        // Status 200 or 300 stores the result flag and returns "success". Any
                        // other status returns the server's message.
                        if (status == 200  || status == 300 ) {

                            // A non-boolean result throws JSONException, which the handlers below
                            // turn into the generic retry text.
                            userSubscribed = responseData.getBoolean("result");
                            return "success";
                        } else {
                            return responseData.getString("message");
                        }
                    } else
                        return "Please try again later";

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return "Please Try again later";
            } else
                return "NO NETWORK";
        }

        @Override
        protected void onPostExecute(String result) {
            llResponse.setVisibility(View.GONE);
            super.onPostExecute(result);
            try {
                // On success the audio list is loaded through getAudio, the networking library
                // path, not through the getAudio task class.
                if (result.equalsIgnoreCase("success")) {
                    getAudio();

                } else if (result.equalsIgnoreCase("NO NETWORK")) {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(result);

                } else {

                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // A message that reads "null", in any letter case, gives the generic text
                    // instead.
                    if (result.equals(null) || result.equalsIgnoreCase("null")) {
                        tvResponse.setText("Unable to process try again later");
                    } else
                        tvResponse.setText(result);
                }
            }catch (Exception e)
            {
                // Catches anything thrown while updating the views, so a failure here is only
                // logged.
                e.printStackTrace();
            }
        }
    }

    /**
     * Background version of getloadMoreAudio. It reads the lastAudioId field, so that field must
     * be set before execute is called.
     */
    private class getLoadMoreAudio extends AsyncTask<String, String, String> {
        Activity activity;

        public getLoadMoreAudio(Activity audiocontext) {
            llResponse.setVisibility(View.VISIBLE);
            activity = audiocontext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {

                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    // Reads catid and lastAudioId from the activity when the task runs, not when
                    // it is created.
                    HttpGet httpGet = new HttpGet(UrlConstants.URL_AUDIO + catid + "/" + lastAudioId);
                    System.out.println("Audio Urls " + UrlConstants.URL_AUDIO + catid + "/" + lastAudioId);
                    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    String mblForAuth = prefs.getString("user_mobile",null);
                    System.out.println("mblForAuth : " + mblForAuth);
                    String uid = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    String authWithMbl = mblForAuth+":"+uid;
                    String authentication = "Basic "+Base64.encodeToString(authWithMbl.getBytes(),Base64.NO_WRAP);
                    httpGet.setHeader("Authorization",authentication);
                    httpGet.setHeader("Content-type", "application/json");
                    HttpResponse response = httpClient.execute(httpGet);
                    HttpEntity httpEntity = response.getEntity();
                    String responseString = EntityUtils.toString(httpEntity);
                    System.out.println("responce of audio " + responseString);
                    if (responseString != null) {
                        JSONObject responseData = new JSONObject(responseString);
                        int status = responseData.getInt("status");
                        if (status == 200) {
                            // Keeps the new page separately so onPostExecute can test whether it
                            // was empty.
                            loadMoreAudioList = responseData.getJSONArray("result");
                            noOfItemInList = loadMoreAudioList.length();

                            System.out.println("lengthofNewVideoList" + noOfItemInList);
                            // Appends each new row to the shared audioArray from the background
                            // thread, in the server's order.
                            for (int i = 0; i <= noOfItemInList - 1; i++) {
                                JSONObject newLoadeditem = loadMoreAudioList.getJSONObject(i);
                                audioArray.put(newLoadeditem);
                            }

                            return "success";

                        } else {
                            return responseData.getString("message");
                        }
                    } else
                        return "Please try again later";

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return "Please Try again later";
            } else
                return "NO NETWORK";
        }

        @Override
        protected void onPostExecute(String result) {
            llResponse.setVisibility(View.GONE);
            super.onPostExecute(result);
            if (result.equalsIgnoreCase("success")) {
                // A non-empty page rebuilds the adapter and restores the scroll position from
                // index and top. An empty page ends paging.
                if (loadMoreAudioList.length() > 0) {
                    ListViewAdapter audiolistViewAdapter = new ListViewAdapter(ActivityAudio.this, audioArray);
                    listView.setAdapter(audiolistViewAdapter);
                    audiolistViewAdapter.notifyDataSetChanged();
                    listView.setSelectionFromTop(index, top);
                }
                else {
                    btnAudioLoadMore.setVisibility(View.GONE);
                    tvnomoreaudiodata.setText("No more audio available");
                    tvnomoreaudiodata.setVisibility(View.VISIBLE);
                }
            }
            else {
                // Both error branches hide the load-more button, stopping further paging.
                if (result.equalsIgnoreCase("NO NETWORK")) {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(result);
                    btnAudioLoadMore.setVisibility(View.GONE);

                } else {

                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(result);
                    btnAudioLoadMore.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Posts a Gson JsonObject to the save-subscriber URL with the same Basic credential used for
     * the audio requests. It reports "success", a message, or a fixed text.
     */
    private class SendSubsciberData extends AsyncTask<String, String, String> {
        Activity activity;
        JsonObject jsonObject;
        JSONObject transObj;

        public SendSubsciberData(ActivityAudio activityAudio, JsonObject jsonData) {
            activity = activityAudio;
            jsonObject = jsonData;
        }

        @Override
        protected void onPreExecute() {


            // Themes the dialog on API 21 and above, the same way the alert dialogs are themed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                progressDialog = new ProgressDialog(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
            else
                progressDialog = new ProgressDialog(activity);

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {

                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(UrlConstants.URL_SAVE_SUBCRIBER);
                    // Gson turns the JsonObject tree into JSON text for the request body.
                    String postData = new Gson().toJson(jsonObject);
                    Log.i("sending Subcriber data ", postData + " URL " + UrlConstants.URL_SAVE_SUBCRIBER);
                    System.out.println("sending Subcrber data " + postData);

                    // The StringEntity constructor can throw UnsupportedEncodingException, which
                    // is caught below.
                    StringEntity postingString = new StringEntity(postData);
                    httpPost.setEntity(postingString);

                    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    String mblForAuth = prefs.getString("user_mobile",null);
                    String uid = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    String authWithMbl = mblForAuth+":"+uid;
                    String authentication = "Basic "+Base64.encodeToString(authWithMbl.getBytes(),Base64.NO_WRAP);
                    // The Authorization and Content-type headers are set after the entity but
                    // before execute, and both go with the request.
                    httpPost.setHeader("Authorization",authentication);
                    httpPost.setHeader("Content-type", "application/json");

                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity httpEntity = response.getEntity();
                    String result = EntityUtils.toString(httpEntity);
                    if (result != null) {
                        Log.i(" login result ", result.toString());
                        System.out.println("gotSubsccccccc" + result.toString());
                        resultjson = new JSONObject(result);
                        int status = resultjson.getInt("status");
                        // Status 200 keeps the result object in transObj and returns "success".
                        // Status 300 and every other status return the server's message.
                        if (status == 200) {
                            transObj = resultjson.getJSONObject("result");
                            System.out.println("SuccessUserDataSend");
                            return "success";
                        } else if (status == 300) {
                            return resultjson.getString("message");
                        } else {
                            return resultjson.getString("message");
                        }
                    } else
                        return "Unable to connect Please try again later";

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return "Unable to connect Please Try again later";
            } else
                return "NO NETWORK";
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            if (result.equalsIgnoreCase("success")) {
                System.out.println("SuccessGoTOPAYMENT");
                // Success only sets the flag. NO NETWORK shows a toast, and any other result is
                // shown in an alert with one OK button.
                userVideoSuccess = true;



            } else if (result.equalsIgnoreCase("NO NETWORK")) {
                Toast.makeText(ActivityAudio.this, "No internet connection ", Toast.LENGTH_LONG).show();
            } else {
                AlertDialog.Builder alertDialogBuilder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    alertDialogBuilder = new AlertDialog.Builder(ActivityAudio.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                else
                    alertDialogBuilder = new AlertDialog.Builder(ActivityAudio.this);

                // The returned text becomes the dialog message, so server messages and the fixed
                // fallback texts reach the user unchanged.
                alertDialogBuilder.setTitle("Unable to process");
                alertDialogBuilder.setMessage(result).setPositiveButton("OK", null).show();
            }
        }
    }

}
