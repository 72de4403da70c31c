/*
 * Shows a web page inside a WebView when the server marks it active, and a fallback image
 * otherwise. onCreateView finds the views and, if a network is present, starts getWiseTube. That
 * task fetches the update-message endpoint, keeps its result object in wiseTubeObj and, back on
 * the main thread, reads wiseTubeLink and wiseTubeStatus from it to choose between the page and
 * the image. Errors and a missing network are shown as text in the llResponse panel.
 */
package com.pelvira.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelvira.R;
import com.pelvira.utils.UrlConstants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmnetWiseTube extends Fragment {
    LinearLayout llResponse;
    ProgressBar progressBar;
    TextView tvResponse;
    WebView mWebView;
    /**
     * Both are read from the result object as strings; isLinkActive holds the status text that
     * decides whether the page loads.
     */
    String wiseTubeURL, isLinkActive;
    /**
     * Written on the background thread by doInBackground and read only in onPostExecute after a
     * success result.
     */
    JSONObject wiseTubeObj;
    ImageView ivwiseTube;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wise_tube, container, false);
        try {
            llResponse = view.findViewById(R.id.llResponse);
            progressBar = view.findViewById(R.id.progressBar);
            tvResponse = view.findViewById(R.id.tvResponse);
            mWebView = view.findViewById(R.id.webview);
            ivwiseTube = view.findViewById(R.id.ivwiseTube);
            // Without a network no request is made; the WebView is hidden so only the No Internet
            // text shows.
            if (UrlConstants.haveNetworkConnection(getActivity())) {
                System.out.println("calllingg wisetube");
                new getWiseTube(getActivity()).execute();
            } else {

                // show No intenet message
                llResponse.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                mWebView.setVisibility(View.GONE);
                tvResponse.setText("No Internet");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Uses the same string protocol as the timetable tasks: success, the server message, NO
     * NETWORK, or a generic retry text for any exception.
     */
    private class getWiseTube extends AsyncTask<String, String, String> {
        Activity activity;

        public getWiseTube(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            llResponse.setVisibility(View.VISIBLE);
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            // Checked again because the connection can drop between starting the task and its
            // background run.
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    // This is the same endpoint GetUpdateMessage uses; here its result object is
                    // read for the wiseTube fields instead of alertsSection.
                    HttpGet getRequest = new HttpGet(UrlConstants.URL_UPDATE_MESSAGE);
                    getRequest.setHeader("Content-type", "application/json");
                    HttpResponse httpResponse = httpClient.execute(getRequest);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    String sMessage = EntityUtils.toString(httpEntity);
                    System.out.println("WiseURL" + UrlConstants.URL_UPDATE_MESSAGE + "wiseResponse" + sMessage);
                    if (sMessage != null) {
                        //convert String to JsonObject
                        JSONObject responseObject = new JSONObject(sMessage);
                        // Success depends on the status field in the body, not the HTTP status
                        // code; only 200 stores the result object.
                        if (responseObject.getInt("status") == 200) {
                            //Get WiseTube details as JsonObject and Pass to onPost Method for Processing
                            wiseTubeObj = responseObject.getJSONObject("result");
                            System.out.println("Wise   " + wiseTubeObj.toString());
                            return "success";
                        } else {
                            //If status is not success then get message
                            return responseObject.getString("message");
                        }
                    }
                    //Return message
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
                // Reached only after a caught exception, such as a network failure, malformed JSON
                // or a missing key.
                return "Please Try again later";
            } else {
                //Network is not available
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The panel is hidden first and reopened only by the no-network or error branches.
            llResponse.setVisibility(View.GONE);
            super.onPostExecute(result);
            try {
                if (result.equalsIgnoreCase("success")) {

                    wiseTubeURL = wiseTubeObj.getString("wiseTubeLink");
                    // getString turns a JSON boolean true into the text true, so the check below
                    // works for a boolean or a string value; the comparison is case-sensitive, so
                    // True counts as inactive.
                    isLinkActive = wiseTubeObj.getString("wiseTubeStatus");
                    System.out.println("WiseTube Link" + wiseTubeURL + isLinkActive);
                    if (isLinkActive.equals("true")) {

                        // JavaScript and zoom are enabled for the loaded page.
                        mWebView.loadUrl(wiseTubeURL);
                        WebSettings webSettings = mWebView.getSettings();
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setSupportZoom(true);
                        // Force links and redirects to open in the WebView instead of in a browser
                        mWebView.setWebViewClient(new WebViewClient());
                    } else {

                        // An inactive link hides the WebView and shows the placeholder image
                        // ivwiseTube instead.
                        mWebView.setVisibility(View.GONE);
                        ivwiseTube.setVisibility(View.VISIBLE);
                    }
                } else if (result.equalsIgnoreCase("NO NETWORK")) {
                    //Check Network is not available or not
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(result);

                } else {
                    //get Message from Api and show
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(result);
                }
            } catch (Exception e) {
                // A missing wiseTubeLink or wiseTubeStatus key throws above and is only printed,
                // leaving the WebView without a page and the image hidden.
                e.printStackTrace();
            }

        }

    }
}
