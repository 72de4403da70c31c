/*
 * Shows the notes of one category as a paged list and limits note details to subscribed users.
 * onCreate reads the category extras from the launching Intent and checks connectivity. It then
 * asks the server whether the stored user is subscribed, and only after a 200 or 300 status does
 * it fetch the first page of notes into notesList. The Load More button fetches the next page,
 * using the noteId of the last loaded note as a cursor, and appends it to notesList. It then
 * rebuilds the adapter and restores the scroll position from index and top, which getView records
 * while rows render. Three AsyncTask classes run the same subscription, first-page and load-more
 * requests on a worker thread with the Apache HTTP client; the subscription task starts the
 * first-page task when it succeeds.
 */
package com.pelvira;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.pelvira.utils.UrlConstants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.pelvira.utils.UrlConstants.URL_NOTE;
import static com.pelvira.utils.UrlConstants.URL_SUBSCRIPTION_DETAILS_OF_FRAGMENT;
import static com.pelvira.utils.UrlConstants.haveNetworkConnection;

/**
 * Every network callback and task below writes the fields declared here, and ListViewAdapter reads
 * them, so they are the state shared between loading and rendering.
 */
public class ActivityNotes extends AppCompatActivity implements OnClickListener {
    ListView listView;
    ProgressBar progressBar;
    TextView tvResponse, tvnomoredata;
    LinearLayout llResponse;
    /**
     * Holds every note loaded so far. A first-page response replaces it, and each load-more page
     * is appended to it, so its last element is always the cursor for the next request.
     */
    JSONArray notesList = new JSONArray();
    /**
     * Holds only the most recent load-more page; an empty page here is what marks the end of the
     * data.
     */
    JSONArray loadMoreList = new JSONArray();
    Button btnLoadMore;
    /**
     * lastNoteId is the paging cursor put into the URL. index and top are written by getView on
     * every row render and read after a load-more, to put the list back where the user was.
     */
    int lastNoteId, index, top, numberOfItemsInResp;
    Long catId;
    JSONObject lastNoteObj, lastObj;
    /**
     * Overwritten by every getView call, so it holds the id of whichever row was rendered last.
     */
    int noteId;
    /**
     * These come in as String extras. amount, catId and mainCatId are passed on unchanged to the
     * subscription screen from the Pay Now dialog.
     */
    String fromPage, catName, mainCatId, amount;
    SharedPreferences prefs;
    /**
     * Starts false, so every row is treated as unsubscribed until a subscription response sets it
     * from the "result" field.
     */
    Boolean userSubscribed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // remove title
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Android requires requestWindowFeature before any content is added, which is why it comes
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        // Any exception during setup, such as a NumberFormatException when the catId extra is
        // missing or not numeric, only shows a toast. The screen then stays half set up, with no
        // request made.
        try {
            setContentView(R.layout.activity_notes);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            listView = (ListView) findViewById(R.id.lvNotes);

            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            tvResponse = (TextView) findViewById(R.id.tvResponse);
            tvnomoredata = (TextView) findViewById(R.id.tvnomoredata);
            btnLoadMore = (Button) findViewById(R.id.btnLoadMore);
            btnLoadMore.setOnClickListener(this);
            // Stays hidden until a first page with more than nine notes arrives.
            btnLoadMore.setVisibility(View.GONE);
            llResponse = (LinearLayout) findViewById(R.id.llResponse);
            // The catId extra is parsed from text, for example "12" becomes 12L, and is later
            // concatenated into the notes URL as a path segment.
            catId = Long.valueOf(getIntent().getStringExtra("catId"));
            mainCatId = getIntent().getStringExtra("mainCatId");
            amount = getIntent().getStringExtra("amount");
            catName = getIntent().getStringExtra("catName");
            fromPage = getIntent().getStringExtra("fromPage");
            System.out.println("CatiD" + catId);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle("Notes");

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toolbar's up arrow just finishes this activity and returns to whatever
                    // screen launched it.
                    finish();
                }
            });
            // user_id is read as a long with -1 as the default, so a missing id is sent in the
            // subscription URL as "-1".
            prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // Without a connection no request is made at all, and only the No Internet text is
            // shown.
            if (haveNetworkConnection(this)) {
                getSubscribtionDetails(prefs.getLong("user_id", -1));
            } else {
                llResponse.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvResponse.setText("No Internet");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to proess try again later", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the Load More button is routed here; other ids fall through without action.
        switch (v.getId()) {
            case R.id.btnLoadMore:
                try {
                    // The cursor is the noteId of the last note in notesList. For example, if the
                    // loaded ids end at 41, the request goes to URL_NOTE + catId + "/41". On an
                    // empty list, get(-1) throws a JSONException, which is caught and ignored.
                    lastNoteObj = (JSONObject) notesList.get(notesList.length() - 1);
                    lastNoteId = lastNoteObj.getInt("noteId");
                    System.out.println("onClickId" + lastNoteId);
                    loadmore(lastNoteId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Fetches the subscription flag for the user. The notes request is started only from its
     * success branch, so userSubscribed is already set before any row is drawn.
     */
    private void getSubscribtionDetails(Long userId) {
        llResponse.setVisibility(View.VISIBLE);
        Log.e("api name>>", URL_SUBSCRIPTION_DETAILS_OF_FRAGMENT + userId);
        AndroidNetworking.get(URL_SUBSCRIPTION_DETAILS_OF_FRAGMENT + userId)
                .addHeaders("Content-type", "application/json")
                .setTag("test")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject jsonResponsePost) {
                        try {
                            llResponse.setVisibility(View.GONE);
                            // getString turns a numeric status into its text, so both 200 and
                            // "200" match the comparison below.
                            String status = jsonResponsePost.getString("status");
                            String message = jsonResponsePost.getString("message");

                            // Both 200 and 300 are treated as a valid answer; the boolean "result"
                            // then decides whether every row is readable.
                            if (status.equalsIgnoreCase("200") || status.equalsIgnoreCase("300")) {
                                userSubscribed = jsonResponsePost.getBoolean("result");

                                getNotes();
                            } else {
                                if (message.equalsIgnoreCase("NO NETWORK")) {
                                    llResponse.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    tvResponse.setText(message);
                                } else {
                                    llResponse.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    // A JSON null message comes back from getString as the text
                                    // "null", so that case falls back to the generic text instead.
                                    if (!message.equals(null) && !message.equalsIgnoreCase("null")) {
                                        tvResponse.setText(message);
                                    } else {
                                        tvResponse.setText("Unable to process try again later");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // llResponse was made visible when the request started and is left
                        // visible, so this error text shows with the spinner hidden.
                        progressBar.setVisibility(View.GONE);
                        tvResponse.setText("Unable to process try again later");
                    }
                });
    }

    /**
     * Requests the first page of notes for catId, using 0 as the cursor, and builds the header and
     * list from it.
     */
    private void getNotes() {
        llResponse.setVisibility(View.VISIBLE);
        Log.e("api name>>", URL_NOTE + catId + "/" + "0");
        AndroidNetworking.get(URL_NOTE + catId + "/" + "0")
                .addHeaders("Content-type", "application/json")
                .setTag("test")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject jsonResponsePost) {
                        try {
                            llResponse.setVisibility(View.GONE);
                            String status = jsonResponsePost.getString("status");
                            String message = jsonResponsePost.getString("message");
                            if (status.equalsIgnoreCase("200")) {
                                // Replaces any earlier list outright rather than appending to it.
                                notesList = jsonResponsePost.getJSONArray("result");
                                if (notesList.length() > 0) {
                                    // Ten or more notes show Load More; nine or fewer leave it
                                    // hidden, as set in onCreate.
                                    if (notesList.length() > 9) {
                                        btnLoadMore.setVisibility(View.VISIBLE);
                                    }
                                    ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.list_top_header, listView, false);
                                    TextView tvHeaderCatName = (TextView) header.findViewById(R.id.tvHeaderCatName);
                                    TextView tvHeaderCount = (TextView) header.findViewById(R.id.tvHeaderCount);
                                    ImageView ivHeader = (ImageView) header.findViewById(R.id.ivTopHeader);
                                    LinearLayout llTopLayout = (LinearLayout) header.findViewById(R.id.llTopLayout);
                                    ivHeader.setImageDrawable(getResources().getDrawable(R.drawable.list_top_notes));
                                    tvHeaderCatName.setText(catName);

                                    llTopLayout.setBackgroundColor(getResources().getColor(R.color.colorNotes));

                                    // Added as a non-selectable header before setAdapter, so it
                                    // sits above the note rows and ignores taps.
                                    listView.addHeaderView(header, null, false);


                                    // The adapter holds this same notesList reference and reads
                                    // rows from it by position.
                                    listView.setAdapter(new ListViewAdapter(ActivityNotes.this, notesList));
                                } else {
                                    llResponse.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    tvResponse.setText("No data found");
                                    btnLoadMore.setVisibility(View.GONE);
                                }
                            } else {
                                if (message.equalsIgnoreCase("NO NETWORK")) {
                                    llResponse.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    btnLoadMore.setVisibility(View.GONE);
                                    tvResponse.setText(message);
                                } else {
                                    llResponse.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    tvResponse.setText(message);
                                    btnLoadMore.setVisibility(View.GONE);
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
     * Fetches the page after the given note id, appends it to notesList and rebuilds the adapter.
     */
    private void loadmore(int lastNoteId) {
        llResponse.setVisibility(View.VISIBLE);

        Log.e("api name>>", URL_NOTE + catId + "/" + lastNoteId);
        AndroidNetworking.get(URL_NOTE + catId + "/" + lastNoteId)
                .addHeaders("Content-type", "application/json")
                .setTag("test")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject jsonResponsePost) {
                        try {
                            llResponse.setVisibility(View.GONE);
                            String status = jsonResponsePost.getString("status");
                            String message = jsonResponsePost.getString("message");
                            if (status.equalsIgnoreCase("200")) {
                                loadMoreList = jsonResponsePost.getJSONArray("result");
                                numberOfItemsInResp = loadMoreList.length();
                                System.out.println("itemLength" + loadMoreList.length());

                                // Copies each note of the page onto the end of notesList,
                                // preserving server order; k runs from 0 to length minus 1.
                                for (int k = 0; k <= numberOfItemsInResp - 1; k++) {
                                    JSONObject jsonObject = loadMoreList.getJSONObject(k);
                                    notesList.put(jsonObject);
                                }
                                // A non-empty page keeps Load More visible even if it is short, so
                                // the end is only detected when a later click returns an empty
                                // page and the else branch hides the button.
                                if (loadMoreList.length() > 0) {
                                    ListViewAdapter adapter = new ListViewAdapter(ActivityNotes.this, notesList);
                                    // Setting a new adapter resets the scroll. setSelectionFromTop
                                    // then moves back to the position index and pixel offset top
                                    // that getView recorded during the last render.
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    listView.setSelectionFromTop(index, top);
                                } else {
                                    btnLoadMore.setVisibility(View.GONE);
                                    tvnomoredata.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (message.equalsIgnoreCase("NO NETWORK")) {
                                    llResponse.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    tvResponse.setText(message);
                                    btnLoadMore.setVisibility(View.GONE);
                                } else {
                                    llResponse.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    tvResponse.setText(message);
                                    btnLoadMore.setVisibility(View.GONE);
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
     * Runs the first-page request on a worker thread and passes a result token to onPostExecute on
     * the UI thread: "success", the server's message, "NO NETWORK" or a retry text.
     * GetSubscribtionDetails starts it after a successful subscription check.
     */
    private class getActivityNotes extends AsyncTask<String, String, String> {
        Activity activity;

        public getActivityNotes(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            llResponse.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // check internet connection
            if (haveNetworkConnection(activity)) {
                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    // Same first-page URL as getNotes, with cursor 0.
                    HttpGet httpGet = new HttpGet(URL_NOTE + catId + "/" + "0");
                    httpGet.setHeader("Content-type", "application/json");
                    System.out.println("Notes URL Hit " + URL_NOTE + catId + "/" + "0");
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    String responseFromServer = EntityUtils.toString(httpResponse.getEntity());
                    System.out.println("responce" + responseFromServer);

                    if (responseFromServer != null) {
                        JSONObject jsonObject = new JSONObject(responseFromServer);
                        int status = jsonObject.getInt("status");

                        if (status == 200) {
                            // Assigned on the worker thread and read in onPostExecute, which
                            // AsyncTask runs after doInBackground returns.
                            notesList = jsonObject.getJSONArray("result");
                            return "success";
                        }
                        return jsonObject.getString("message");
                    }
                    return "Please try again later";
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
                // Reached when any exception was caught above, so every failure returns this one
                // retry text.
                return "Please Try again later";
            }
            return "NO NETWORK";
        }

        @Override
        protected void onPostExecute(String s) {
            llResponse.setVisibility(View.GONE);
            // Matches the token returned by doInBackground. Any other text is a server message or
            // retry text and is shown as is.
            if (s.equalsIgnoreCase("success")) {

                if (notesList.length() > 0) {
                    // Same rule as getNotes: more than nine notes show Load More.
                    if (notesList.length() > 9) {
                        btnLoadMore.setVisibility(View.VISIBLE);
                    }
                    ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.list_top_header, listView, false);

                    TextView tvHeaderCatName = (TextView) header.findViewById(R.id.tvHeaderCatName);
                    TextView tvHeaderCount = (TextView) header.findViewById(R.id.tvHeaderCount);
                    ImageView ivHeader = (ImageView) header.findViewById(R.id.ivTopHeader);
                    LinearLayout llTopLayout = (LinearLayout) header.findViewById(R.id.llTopLayout);
                    ivHeader.setImageDrawable(getResources().getDrawable(R.drawable.list_top_notes));
                    tvHeaderCatName.setText(catName);

                    llTopLayout.setBackgroundColor(getResources().getColor(R.color.colorNotes));

                    listView.addHeaderView(header, null, false);


                    listView.setAdapter(new ListViewAdapter(ActivityNotes.this, notesList));
                } else {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText("No data found");
                    btnLoadMore.setVisibility(View.GONE);
                }
                super.onPostExecute(s);
            } else if (s.equalsIgnoreCase("NO NETWORK")) {
                llResponse.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                btnLoadMore.setVisibility(View.GONE);
                tvResponse.setText(s);
            } else {
                llResponse.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvResponse.setText(s);
                btnLoadMore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs the load-more request on a worker thread. It reads the lastNoteId field rather than a
     * parameter, so lastNoteId must be set before execute is called.
     */
    private class loadMore extends AsyncTask<String, String, String> {
        Activity activity;

        public loadMore(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            llResponse.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // check internet connection
            if (haveNetworkConnection(activity)) {
                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    // lastNoteId is the noteId of the current last note, for example URL_NOTE +
                    // catId + "/41".
                    HttpGet httpGet = new HttpGet(URL_NOTE + catId + "/" + lastNoteId);
                    httpGet.setHeader("Content-type", "application/json");
                    System.out.println("Notes URL Hit " + URL_NOTE + catId + "/" + lastNoteId);
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    String responseFromServer = EntityUtils.toString(httpResponse.getEntity());
                    System.out.println("responce" + responseFromServer);

                    if (responseFromServer != null) {
                        JSONObject jsonObject = new JSONObject(responseFromServer);
                        int status = jsonObject.getInt("status");

                        if (status == 200) {
                            loadMoreList = jsonObject.getJSONArray("result");
                            numberOfItemsInResp = loadMoreList.length();
                            System.out.println("itemLength" + loadMoreList.length());

                            // Appends on the worker thread, so notesList grows before
                            // onPostExecute rebuilds the adapter.
                            for (int k = 0; k <= numberOfItemsInResp - 1; k++) {
                                JSONObject newNote = loadMoreList.getJSONObject(k);
                                notesList.put(newNote);
                            }
                            return "success";
                        }
                        return jsonObject.getString("message");
                    }
                    return "Please try again later";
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
            }
            return "NO NETWORK";
        }

        @Override
        protected void onPostExecute(String s) {
            llResponse.setVisibility(View.GONE);
            if (s.equalsIgnoreCase("success")) {

                // Zero new notes means the end was reached: Load More is hidden and the
                // no-more-data text is shown.
                if (loadMoreList.length() > 0) {
                    ListViewAdapter adapter = new ListViewAdapter(ActivityNotes.this, notesList);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    listView.setSelectionFromTop(index, top);
                } else {
                    btnLoadMore.setVisibility(View.GONE);
                    tvnomoredata.setVisibility(View.VISIBLE);
                }

                super.onPostExecute(s);
            } else if (s.equalsIgnoreCase("NO NETWORK")) {
                llResponse.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvResponse.setText(s);
                btnLoadMore.setVisibility(View.GONE);

            } else {
                llResponse.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvResponse.setText(s);
                btnLoadMore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs the subscription check on a worker thread. Its own catId field is set from the
     * constructor and shadows the activity's catId inside this class.
     */
    private class GetSubscribtionDetails extends AsyncTask<String, String, String> {
        Activity activity;
        Long uId, catId;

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
                    HttpGet httpGet = new HttpGet(UrlConstants.URL_SUBSCRIPTION_DETAILS_OF_FRAGMENT + uId);
                    httpGet.setHeader("Content-type", "application/json");
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    String responseFromServer = EntityUtils.toString(httpResponse.getEntity());

                    if (responseFromServer != null) {
                        System.out.println("Calling Url is for subscription  nnotes" + UrlConstants.URL_SUBSCRIPTION_DETAILS_OF_FRAGMENT + uId);
                        JSONObject jsonObject = new JSONObject(responseFromServer);
                        int status = jsonObject.getInt("status");
                        // The status is read as an int here, and 200 and 300 both count as
                        // success, the same as in getSubscribtionDetails.
                        if (status == 200 || status == 300) {
                            System.out.println("successNotes" + jsonObject.toString());
                            // Written on the worker thread; getView reads it later on the UI
                            // thread, after the notes task that starts in onPostExecute has
                            // finished.
                            userSubscribed = jsonObject.getBoolean("result");
                            return "success";
                        }
                        return jsonObject.getString("message");
                    }
                    return "Please try again later";
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (NoHttpResponseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "Please Try again later";
            }
            return "NO NETWORK";
        }

        @Override
        protected void onPostExecute(String s) {
            llResponse.setVisibility(View.GONE);
            super.onPostExecute(s);
            try {
                if (s.equalsIgnoreCase("success")) {
                    System.out.println(userSubscribed + "activijti notes");
                    // Chains straight into the first-page task, so notes load only after the
                    // subscription flag has been set.
                    new getActivityNotes(ActivityNotes.this).execute();
                } else if (s.equalsIgnoreCase("NO NETWORK")) {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(s);
                } else {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // Covers a server message that arrived as a JSON null, which getString returns
                    // as the text "null".
                    if (!s.equals(null) && !s.equalsIgnoreCase("null")) {
                        tvResponse.setText(s);
                    } else {
                        tvResponse.setText("Unable to process, try again later");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one row per note, straight from the JSONArray by position. getItem returns null and
     * getItemId returns 0, so nothing depends on item lookup.
     */
    public class ListViewAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        JSONArray adptAllActivityNotesList;

        /**
         * Keeps the array reference it is given; callers pass notesList itself.
         */
        public ListViewAdapter(ActivityNotes activityNotes, JSONArray adptAllActivityNotesList) {
            this.context = activityNotes;
            this.adptAllActivityNotesList = adptAllActivityNotesList;

        }

        @Override
        public int getCount() {
            // The row count follows the array's current length, including any pages appended to
            // it.
            return adptAllActivityNotesList.length();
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
            // Inflates a fresh row on every call and ignores convertView.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.activity_notes_list_item, parent, false);
            // Records the scroll position during each render, for load-more to restore. The index
            // is one more than the first visible list position.
            index = listView.getFirstVisiblePosition() + 1;
            View v = listView.getChildAt(0);
            // If the list has no children yet, the offset is 0; otherwise it is the first child's
            // top edge minus the list's top padding.
            top = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
            System.out.println("position" + index);
            try {
                ImageView ivArrow = (ImageView) rowView.findViewById(R.id.ivArrow);
                TextView tvNotes = (TextView) rowView.findViewById(R.id.tvNotes);
                TextView tvReadMore = (TextView) rowView.findViewById(R.id.tvReadMore);
                TextView tvPayNow = (TextView) rowView.findViewById(R.id.tvPayNow);

                // Overwrites the activity-wide noteId with this row's id; a missing key throws,
                // and the catch below then returns the row half filled.
                noteId = adptAllActivityNotesList.getJSONObject(position).getInt("noteId");

                // Three cases. A subscriber sees the heading and the arrow. A non-subscriber can
                // open only rows 0 and 1, via Read More and the arrow. Every later row shows Pay
                // Now instead. For example, an unsubscribed user with ten notes can open rows 0
                // and 1, and rows 2 to 9 show Pay Now.
                if (userSubscribed) {
                    // Headings are HTML and rendered through Html.fromHtml, then cut off at the
                    // end when they are too long.
                    tvNotes.setText(Html.fromHtml(adptAllActivityNotesList.getJSONObject(position).getString("heading")));
                    tvPayNow.setVisibility(View.GONE);
                    ivArrow.setVisibility(View.VISIBLE);
                    tvNotes.setEllipsize(TextUtils.TruncateAt.END);
                } else if (position < 2) {
                    tvNotes.setText(Html.fromHtml(adptAllActivityNotesList.getJSONObject(position).getString("heading")));
                    tvReadMore.setVisibility(View.VISIBLE);
                    tvPayNow.setVisibility(View.GONE);
                    ivArrow.setVisibility(View.VISIBLE);
                    tvNotes.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    tvNotes.setText(Html.fromHtml(adptAllActivityNotesList.getJSONObject(position).getString("heading")));
                    tvNotes.setEllipsize(TextUtils.TruncateAt.END);
                    tvReadMore.setVisibility(View.GONE);
                    tvPayNow.setVisibility(View.VISIBLE);
                    ivArrow.setVisibility(View.GONE);
                }

                // The listeners are attached on every row; hidden views cannot be tapped, so only
                // the visible controls act. position is final so each listener opens its own row's
                // note.
                tvReadMore.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Passes the note id as an int and the full notes text as a String to
                            // the detail screen.
                            Intent intent = new Intent(getApplicationContext(), ActivityNotesInDetail.class);
                            intent.putExtra("noteId", adptAllActivityNotesList.getJSONObject(position).getInt("noteId"));
                            System.out.println("idddd" + adptAllActivityNotesList.getJSONObject(position).getInt("noteId"));
                            intent.putExtra("notes", adptAllActivityNotesList.getJSONObject(position).getString("notes"));
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                ivArrow.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(getApplicationContext(), ActivityNotesInDetail.class);
                            intent.putExtra("noteId", adptAllActivityNotesList.getJSONObject(position).getInt("noteId"));
                            System.out.println("idddd" + adptAllActivityNotesList.getJSONObject(position).getInt("noteId"));
                            intent.putExtra("notes", adptAllActivityNotesList.getJSONObject(position).getString("notes"));
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                tvPayNow.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder alertDialog;
                        // On API 21 and above the dialog uses the Material light alert theme;
                        // older devices get the default theme.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            alertDialog = new AlertDialog.Builder(ActivityNotes.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                        } else {
                            alertDialog = new AlertDialog.Builder(ActivityNotes.this);
                        }
                        alertDialog.setTitle("Subscribe");
                        alertDialog.setMessage("Please subscribe to read more.");
                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, ActivitySubcriberDetails.class);
                                // Each value is sent as text, matching how this activity reads its
                                // own extras. A missing extra becomes the text "null" through
                                // String.valueOf.
                                intent.putExtra("amount", String.valueOf(amount));
                                intent.putExtra("catId", String.valueOf(catId));
                                intent.putExtra("mainCatId", String.valueOf(mainCatId));
                                startActivity(intent);
                            }
                        });

                        // A null listener means Later just dismisses the dialog.
                        alertDialog.setNegativeButton("Later", null);
                        alertDialog.show();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return rowView;
        }
    }

    /**
     * Delegates to the default behaviour, which finishes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
