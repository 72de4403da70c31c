/*
 * Shows a paged list of videos for one category, gated by the user's subscription. onCreate reads
 * the category extras and, when online, calls getSubscribtionDetails. That response sets
 * userSubscribed and only then calls getVideo(0), and this order matters because ListViewAdapter
 * reads userSubscribed each time it draws a row. getVideo sends a Basic Authorization header built
 * from the stored mobile number and the device's ANDROID_ID. The first page becomes videoArray,
 * and the adapter is given that same object. Later pages are put into it, so notifyDataSetChanged
 * is enough to show them. Load more asks for the page after the last loaded videoId.
 */
package com.pelvira;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.pelvira.utils.UrlConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the videos of the category in the "videoCatId" extra, ten at a time, the way ActivityAudio
 * lists audio (and with its layout). The subscription is checked first; non-subscribers can play
 * only the first two videos, and the other rows show "Pay", which leads to ActivitySubcriberDetails.
 * A playable row opens FullscreenActivity.
 */
public class ActivityVideo extends AppCompatActivity implements View.OnClickListener {

    ListView listView;
    LinearLayout llResponse;
    ProgressBar progressBar;
    TextView tvResponse, tvnomorevideodata;
    Button btnVideoLoadMore;
    SharedPreferences prefs;
    /**
     * Starts empty and is replaced by the first page's array. Later pages are appended to that
     * array, and the adapter keeps a reference to it.
     */
    JSONArray videoArray = new JSONArray();
    ListViewAdapter adapter;
    Long catid;
    String mainCatId;
    String amount;
    String catName;
    /**
     * Stays false until the subscription response arrives, so only the first two rows are playable
     * before then.
     */
    Boolean userSubscribed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        // The networking library is initialised here, before either request below is built.
        AndroidNetworking.initialize(getApplicationContext());

        listView = (ListView) findViewById(R.id.lvVideo);
        llResponse = (LinearLayout) findViewById(R.id.llResponse);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvResponse = (TextView) findViewById(R.id.tvResponse);
        tvnomorevideodata = (TextView) findViewById(R.id.tvnomorevideodata);
        btnVideoLoadMore = (Button) findViewById(R.id.btnvideoLoadMore);
        btnVideoLoadMore.setOnClickListener(this);
        // Hidden until a first page of ten or more videos arrives.
        btnVideoLoadMore.setVisibility(View.GONE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Video");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The "videoCatId" extra must be present and numeric once trimmed, otherwise this line
        // throws. For example, " 12 " becomes 12.
        catid = Long.valueOf(getIntent().getStringExtra("videoCatId").trim());
        mainCatId = getIntent().getStringExtra("mainCatId");
        amount = getIntent().getStringExtra("amount");
        catName = getIntent().getStringExtra("catName");

        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Evaluates to -1 when no user id is stored; that value is sent as is.
        Long user_id = prefs.getLong("user_id", -1);

        // The video list is requested only after the subscription answer, from inside its
        // callback.
        if (UrlConstants.haveNetworkConnection(this)) {
            getSubscribtionDetails(user_id);
        } else {
            showMessage("No Internet");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnvideoLoadMore) {
            try {
                // The next page is keyed by the last loaded row's videoId. If that id is 57, the
                // request goes to URL_VIDEO + catid + "/57". The button only appears once a first
                // page exists, so the array is not empty here.
                getVideo(videoArray.getJSONObject(videoArray.length() - 1).getLong("videoId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reuses the response panel for any text and hides its spinner.
     */
    private void showMessage(String message) {
        llResponse.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        tvResponse.setText(message);
    }

    private void getSubscribtionDetails(Long useId) {
        // The panel is shown while the request runs and hidden as soon as a response arrives.
        llResponse.setVisibility(View.VISIBLE);
        Log.e("api name>>", UrlConstants.URL_SUBSCRIPTION_DETAILS_OF_FRAGMENT + useId);

        AndroidNetworking.get(UrlConstants.URL_SUBSCRIPTION_DETAILS_OF_FRAGMENT + useId)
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
                            // Statuses "200" and "300" both carry the subscription flag in
                            // "result"; any other status shows the message instead of loading
                            // videos.
                            if (status.equalsIgnoreCase("200") || status.equalsIgnoreCase("300")) {
                                userSubscribed = response.getBoolean("result");
                                getVideo(0);
                            } else if (message.equalsIgnoreCase("null")) {
                                showMessage("Unable to process try again later");
                            } else {
                                showMessage(message);
                            }
                        } catch (JSONException e) {
                            // A missing key leaves the panel already hidden and makes no video
                            // request.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        showMessage("Unable to process try again later");
                    }
                });
    }

    /**
     * Loads the first page when lastVideoId is 0, otherwise the page after that video id, which is
     * appended to the list.
     */
    private void getVideo(final long lastVideoId) {
        llResponse.setVisibility(View.VISIBLE);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String mob = prefs.getString("user_mobile", null);
        String uid = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String authWithMbl = mob + ":" + uid;
        // The credentials are mobile:ANDROID_ID in Basic form. NO_WRAP keeps the Base64 text on
        // one line, as a header value requires.
        String authentication = "Basic " + Base64.encodeToString(authWithMbl.getBytes(), Base64.NO_WRAP);

        Log.e("api name>>", UrlConstants.URL_VIDEO + catid + "/" + lastVideoId);

        // The path is category id then last video id. For example, category 5 on the first page
        // gives URL_VIDEO + "5/0".
        AndroidNetworking.get(UrlConstants.URL_VIDEO + catid + "/" + lastVideoId)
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
                            // A non-200 answer on any page hides Load more and shows the server's
                            // message.
                            if (!status.equalsIgnoreCase("200")) {
                                btnVideoLoadMore.setVisibility(View.GONE);
                                showMessage(message);
                                return;
                            }
                            JSONArray videoList = response.getJSONArray("result");
                            if (lastVideoId == 0) {
                                // An empty first page shows a message, and no adapter or header is
                                // created.
                                if (videoList.length() == 0) {
                                    showMessage("No data found");
                                    return;
                                }
                                videoArray = videoList;
                                // Ten or more rows suggest a full page, so more may follow. For
                                // example, 10 rows show the button and 7 leave it hidden.
                                if (videoArray.length() > 9) {
                                    btnVideoLoadMore.setVisibility(View.VISIBLE);
                                }
                                ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.list_top_header, listView, false);
                                TextView tvTopHeaderCatName = (TextView) header.findViewById(R.id.tvHeaderCatName);
                                LinearLayout llTopLayout = header.findViewById(R.id.llTopLayout);
                                tvTopHeaderCatName.setText(catName);
                                llTopLayout.setBackgroundColor(getResources().getColor(R.color.colorAudio));
                                // The header is added as non-selectable so tapping it does
                                // nothing. Adapter positions still start at the first video.
                                listView.addHeaderView(header, null, false);

                                adapter = new ListViewAdapter(ActivityVideo.this, videoArray);
                                listView.setAdapter(adapter);
                            } else if (videoList.length() > 0) {
                                for (int i = 0; i < videoList.length(); i++) {
                                    videoArray.put(videoList.getJSONObject(i));
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                btnVideoLoadMore.setVisibility(View.GONE);
                                tvnomorevideodata.setText("No more video available");
                                tvnomorevideodata.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        showMessage("Unable to process try again later");
                    }
                });
    }

    /**
     * Draws one row per entry of the array it was given. Row positions index straight into that
     * array.
     */
    public class ListViewAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context context;
        JSONArray adptAllVideoList;

        public ListViewAdapter(ActivityVideo activityVideo, JSONArray videoArray) {
            this.context = activityVideo;
            this.adptAllVideoList = videoArray;
        }

        @Override
        public int getCount() {
            return adptAllVideoList.length();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, final ViewGroup viewGroup) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call instead of reusing the passed-in view, so each
            // row gets its own listeners.
            view = inflater.inflate(R.layout.activity_audio_list_item, viewGroup, false);
            try {
                TextView videoName = (TextView) view.findViewById(R.id.tvAudioName);
                ImageView watch = (ImageView) view.findViewById(R.id.tvListen);
                TextView pay = (TextView) view.findViewById(R.id.tvPay);
                videoName.setText(adptAllVideoList.getJSONObject(i).getString("description"));

                // Subscribers can play every row; others only the first two.
                final boolean free = userSubscribed || i < 2;
                // For example, for a non-subscriber rows 0 and 1 show the watch icon, and row 2
                // onward shows Pay.
                pay.setVisibility(free ? View.GONE : View.VISIBLE);
                watch.setVisibility(free ? View.VISIBLE : View.GONE);

                // One listener serves the row, the icon and the Pay label, so tapping any of them
                // acts the same.
                View.OnClickListener rowClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (free) {
                            try {
                                Intent intent = new Intent(ActivityVideo.this, FullscreenActivity.class);
                                // The playback URL is the prefix, the row's "videoFile" and
                                // "/video". For example, file "abc" gives the prefix plus
                                // "abc/video".
                                intent.putExtra("video", UrlConstants.URL_VIDEO_PLAYBACK + adptAllVideoList.getJSONObject(i).getString("videoFile") + "/video");
                                intent.putExtra("videoName", adptAllVideoList.getJSONObject(i).getString("description"));
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        AlertDialog.Builder alertDialogBuilder;
                        // The Material alert theme is used on API 21 and above, and the default
                        // dialog theme below that.
                        if (Build.VERSION.SDK_INT >= 21)
                            alertDialogBuilder = new AlertDialog.Builder(ActivityVideo.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                        else
                            alertDialogBuilder = new AlertDialog.Builder(ActivityVideo.this);

                        alertDialogBuilder.setTitle("Subscribe");
                        alertDialogBuilder.setMessage("Please subscribe to read more.").setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The subscription screen receives the amount, the
                                        // category id and the main category id, all as strings.
                                        Intent subscription = new Intent(context, ActivitySubcriberDetails.class);
                                        subscription.putExtra("amount", String.valueOf(amount));
                                        subscription.putExtra("catId", String.valueOf(catid));
                                        subscription.putExtra("mainCatId", String.valueOf(mainCatId));
                                        startActivity(subscription);
                                    }
                                }).setNegativeButton("Later", null).show();
                    }
                };
                view.setOnClickListener(rowClick);
                watch.setOnClickListener(rowClick);
                pay.setOnClickListener(rowClick);
            } catch (Exception e) {
                // Any failure while reading a row's JSON is caught, and the partly filled row is
                // still returned.
                e.printStackTrace();
            }
            return view;
        }
    }
}
