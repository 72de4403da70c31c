/*
 * Shows one note, fetched from the server by id, as HTML in a WebView. onCreate reads the noteId
 * extra and, only when a network connection exists, calls getDetailNotes. That method requests
 * JSON from the note-details URL; on status "200" it takes result.notes, rewrites relative
 * getImage paths to absolute server URLs and loads the HTML. The llResponse panel, with its
 * progress bar and message text, covers the loading state and shows server or error messages. An
 * inner AsyncTask of the same name runs the same fetch with Apache HttpClient on a background
 * thread and applies the same rendering in onPostExecute.
 */
package com.pelvira;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityNotesInDetail extends AppCompatActivity {

    WebView wv;
    String note,viewportHead;
    Intent intent ;
    TextView tvdetails;
    String abc;
    LinearLayout llResponse;
    TextView tvResponse;

    String detailNote,notesData;
    int noteId;

    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Portrait lock, title removal and fullscreen are set before super.onCreate and
        // setContentView, because window features cannot be requested after content is added.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notes_in_detail);
        Toolbar toolbar= findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        llResponse = findViewById(R.id.llResponse);
        progressBar = findViewById(R.id.progressBar);
        tvResponse = findViewById(R.id.tvResponse);
        // Safe to dereference here because setSupportActionBar has just installed the toolbar as
        // the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Notes");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String notes =getIntent().getStringExtra("notes");
        // Defaults to 0 when the extra is missing; the id is appended directly to the details URL.
        noteId = getIntent().getIntExtra("noteId",0);
        System.out.println("getNoteId"+noteId);
        System.out.println("notes are "+notes +"areenote"+detailNote);
        if (UrlConstants.haveNetworkConnection(ActivityNotesInDetail.this)) {
            getDetailNotes(noteId);
        }

    }

    /**
     * Shows the loading panel, requests the note, and on a 200 status renders its HTML. Any other
     * status shows the server's message in the panel, and a failed request a generic one.
     */
    private void getDetailNotes(int noteId) {
        // The loading panel is shown before the request. onResponse hides it first and reshows it
        // only to display a non-200 message.
        llResponse.setVisibility(View.VISIBLE);
        Log.e("api name>>",UrlConstants.URL_NOTE_DETAILS+noteId);
        AndroidNetworking.get(UrlConstants.URL_NOTE_DETAILS + noteId)
                .addHeaders("Content-type", "application/json")
                .setTag("test")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            llResponse.setVisibility(View.GONE);
                            // Status is read as a string and compared with "200". A missing
                            // "status" or "message" key throws JSONException, which is only
                            // logged, leaving the panel hidden and nothing rendered.
                            String msgCode = response.getString("status");
                            String message = response.getString("message");
                            if (msgCode.equalsIgnoreCase("200")) {

                                JSONObject jo = response.getJSONObject("result");
                                detailNote = jo.getString("notes");
                                wv = (WebView)findViewById(R.id.WebView01);
                                wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                                // A viewport meta tag is prepended so the WebView lays out the
                                // note at device density.
                                viewportHead = "<head><meta name='viewport' content='target-densityDpi=device-dpi'/></head>";
                                note = detailNote;
                                // point relative image paths at the server
                                if ((note).contains("../../getImage/")) {
                                    note = detailNote.replace("../../getImage/", UrlConstants.BASE_URL +"getImage/");
                                } else {
                                    if ((note).contains("../getImage")) {
                                        note = detailNote.replace("../getImage/", UrlConstants.BASE_URL +"getImage/");
                                    }
                                }
                                // Base URL is null, so images load only because their paths were
                                // made absolute above.
                                wv.loadDataWithBaseURL(null, viewportHead+note,
                                        "text/html",
                                        "utf-8",
                                        null);
                            } else {
                                // Any non-200 status shows the server's message in the panel with
                                // the spinner hidden.
                                if (message.equalsIgnoreCase("NO NETWORK")) {
                                    llResponse.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    tvResponse.setText(message);
                                } else {
                                    llResponse.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    tvResponse.setText(message);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        // The panel is still visible from the start of the request, so hiding the
                        // spinner and setting the text turns it into an error message.
                        progressBar.setVisibility(View.GONE);
                        tvResponse.setText("Unable to process try again later");
                    }
                });
    }

    /**
     * Runs the same note fetch with Apache HttpClient. doInBackground returns a sentinel string:
     * "success", the server's message, "Please try again later", "Please Try again later" or "NO
     * NETWORK". onPostExecute maps that string to the UI.
     */
    private class getDetailNotes extends AsyncTask<String, String, String> {

        Activity activity;
        public getDetailNotes(Activity activity){
            this.activity= activity;
        }

        @Override
        protected void onPreExecute() {
            llResponse.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... strings) {
            // The connection check runs on the background thread; without a connection no request
            // is made and "NO NETWORK" is returned.
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpGet request = new HttpGet(UrlConstants.URL_NOTE_DETAILS +noteId);
                    request.setHeader("Content-type", "application/json");
                    System.out.println("NotesDetails URL Hit "+UrlConstants.URL_NOTE_DETAILS +noteId);
                    HttpResponse response = httpClient.execute(request);
                    String result = EntityUtils.toString(response.getEntity());
                    System.out.println("responce" + result);
                    if (result != null) {
                        JSONObject object = new JSONObject(result);
                        // Unlike the AndroidNetworking path, status is read as an int here, so a
                        // non-numeric status throws and falls through to the generic message.
                        int msgcode = object.getInt("status");
                        System.out.println("msgcode" + msgcode);
                        if (msgcode == 200) {
                            JSONObject jo = object.getJSONObject("result");
                            // Written on the background thread and read in onPostExecute on the
                            // main thread; AsyncTask runs onPostExecute only after doInBackground
                            // returns.
                            detailNote = jo.getString("notes");
                            System.out.println("dtata"+detailNote);
                            return "success";
                        } else{
                            return object.getString("message");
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

                // Every caught exception leads here, so network, protocol and parse failures all
                // show the same text.
                return "Please Try again later";
            }
            return "NO NETWORK";
        }

        @Override
        protected void onPostExecute(String s) {
            // The panel is hidden first; both failure branches show it again with the returned
            // text and the spinner hidden.
            llResponse.setVisibility(View.GONE);

            // Only the exact sentinel "success", in any letter case, renders the note from the
            // field set in the background.
            if (s.equalsIgnoreCase("success")) {
                wv = (WebView)findViewById(R.id.WebView01);
                wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                viewportHead = "<head><meta name='viewport' content='target-densityDpi=device-dpi'/></head>";
                note = detailNote;
                if ((note).contains("../../getImage/")) {
                    note = detailNote.replace("../../getImage/", UrlConstants.BASE_URL +"getImage/");
                } else {
                    if ((note).contains("../getImage")) {
                        note = detailNote.replace("../getImage/", UrlConstants.BASE_URL +"getImage/");
                    }
                }
                wv.loadDataWithBaseURL(null, viewportHead+note,
                        "text/html",
                        "utf-8",
                        null);
                System.out.println("replacing url of image "+note);
                super.onPostExecute(s);
            } else {
                if (s.equalsIgnoreCase("NO NETWORK")) {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(s);
                } else {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(s);
                }
            }
        }
    }
}
