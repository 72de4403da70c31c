/*
 * Shows a paged list of update entries fetched as JSON, plus a subscription check and a message
 * that is added to shared text. When the view is created and a network is present, three
 * background tasks start. One loads the first page into updatesArray, one loads the message into
 * updateMessage, and one checks the stored user id and switches between the list and an image
 * panel. The load-more button takes the marqueeId of the last raw entry, fetches the page after
 * it, appends that page to updatesArray and rebuilds every row. The row adapter records the scroll
 * position while binding, so the rebuild can restore it, and every task reports failures through
 * the shared llResponse panel and tvResponse text.
 */
package com.pelvira.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pelvira.ActivitySubcriberDetails;
import com.pelvira.R;
import com.pelvira.WebViewForUpdateActivity;
import com.pelvira.bean.MarqueeUpdate;
import com.pelvira.utils.UrlConstants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns all the state that the nested tasks and the adapter read and write; the inner classes are
 * non-static, so they reach these fields directly.
 */
public class FragmentLatestUpdates extends Fragment implements View.OnClickListener {
    SharedPreferences prefs;
    /**
     * Beans built from updatesArray, keeping only entries whose type is update; each rebuild
     * replaces it with a new list.
     */
    ArrayList<MarqueeUpdate> updatesBeanList;
    /**
     * Scratch bean that both rebuild loops reuse as their loop variable.
     */
    MarqueeUpdate updatesBean;
    /**
     * Raw JSON entries in server order, every type included. The first-page task replaces it, the
     * load-more task appends to it, and its last element supplies the id for the next page
     * request.
     */
    JSONArray updatesArray = new JSONArray();
    /**
     * Result object from the message task; only that task's onPostExecute reads it.
     */
    JSONObject updateMessaageObj;
    LinearLayout  llResponse, lllatestUpdate,llivLatestUpdate;
    ListView homelistview;
    /**
     * Text added to every row's share; it stays null until the message task succeeds.
     */
    String updateMessage;
    TextView tvResponse,tvnomoreupdatedata;
    ProgressBar progressBar;
    /**
     * marqueeId of the last raw entry; onClick sets it just before the load-more task reads it in
     * doInBackground.
     */
    int lastUpdateId;
    int index;
    JSONObject lastUpdateObj;
    int top;
    /**
     * Holds only the newest page from the load-more task; its length decides whether more data
     * came back.
     */
    JSONArray loadMoreUpdateList = new JSONArray();
    Button btnLoadMoreUpadtes;
    /**
     * Entry count of the latest load-more page, used as the bound of the copy loop.
     */
    int numberOfItemsInResp;
    /**
     * Stored user id, or -1 when the preference is missing; it is appended to the subscription
     * URL.
     */
    Long userId;
    ImageView ivLatestUpdate;
    /**
     * Set from the subscription response, but the subscription task's onPostExecute branches on
     * the status outcome, not on this value.
     */
    boolean userSubscribed;


    /**
     * Binds the views, hides the load-more button until a first page with enough updates arrives,
     * and starts the three fetch tasks only when a network is present; otherwise it shows No
     * Internet in the response panel. Any exception during wiring is caught and reported with a
     * toast, and the inflated view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_latest_updates, container, false);
        try {
            llivLatestUpdate=(LinearLayout)rootView.findViewById(R.id.llivLatestUpdate);
            ivLatestUpdate = (ImageView) rootView.findViewById(R.id.ivLatestUpdate);
            ivLatestUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent ivIntent = new Intent(getActivity(), ActivitySubcriberDetails.class);
                    startActivity(ivIntent);
                    System.out.println("click on image of latest update");
                }
            });
            lllatestUpdate = (LinearLayout) rootView.findViewById(R.id.lllatestUpdate);
            llResponse = (LinearLayout) rootView.findViewById(R.id.llResponse);
            homelistview = (ListView) rootView.findViewById(R.id.lvUpdate);
            progressBar= (ProgressBar) rootView.findViewById(R.id.progressBar);
            tvResponse=(TextView) rootView.findViewById(R.id.tvResponse);
            tvnomoreupdatedata=(TextView) rootView.findViewById(R.id.tvnomoreupdatedata);
            btnLoadMoreUpadtes=(Button)rootView.findViewById(R.id.btnLoadMoreupdates);
            btnLoadMoreUpadtes.setOnClickListener(this);
            // Hidden until GetUpdates keeps more than nine updates.
            btnLoadMoreUpadtes.setVisibility(View.GONE);
            prefs= PreferenceManager.getDefaultSharedPreferences(getContext());
            userId=prefs.getLong("user_id",-1);
            System.out.println(userId+"user id is");
            if(UrlConstants.haveNetworkConnection(getActivity())) {
                // The three tasks write separate fields, so their finishing order matters only for
                // the shared llResponse panel and tvResponse text, where the last task to finish
                // decides what is shown.
                new GetUpdates(getActivity()).execute();
                new GetUpdateMessage(getActivity()).execute();
                GetSubscribtionDetails gs=new GetSubscribtionDetails(getActivity(),userId);
                gs.execute();

            }else{
                llResponse.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvResponse.setText("No Internet");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Something is wrong, Please try later", Toast.LENGTH_LONG).show();
        }
        return rootView;
    }
/**
 * Handles the load-more button, registered above with this listener; the image view has its own
 * listener, which does the same as the first case.
 */
@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLatestUpdate:
                System.out.println("click on image of latest update");
                Intent ivIntent = new Intent(getActivity(), ActivitySubcriberDetails.class);
                startActivity(ivIntent);
                break;
            case R.id.btnLoadMoreupdates:
                try {
                    // Uses the last raw entry, which may have a type other than update, so the
                    // next page starts after whatever the server sent last. On an empty
                    // updatesArray, get(-1) throws a JSONException, which is caught below, and no
                    // task starts.
                    lastUpdateObj = (JSONObject) updatesArray.get(updatesArray.length() - 1);
                    // For example, if the last entry has marqueeId 57, the load-more task requests
                    // URL_MARQUEE_UPDATE_DATA followed by 57.
                    lastUpdateId = lastUpdateObj.getInt("marqueeId");
                    System.out.println("LastId" + lastUpdateId + "LastObj" + lastUpdateObj.toString());
                    new GetUpdatesonLoadMore(getActivity()).execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Fetches the first page and turns it into rows. doInBackground returns success, the server
     * message or a fixed failure text, and onPostExecute, running on the UI thread, branches on
     * that string.
     */
    private class GetUpdates extends AsyncTask<String, String, String> {
        Activity activity;


        public GetUpdates(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Shows the shared response panel while loading; onPostExecute hides it again before
            // deciding whether to show it with a message.
            llResponse.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            if (UrlConstants.haveNetworkConnection(activity)) {
                String resp = "";
                try {
                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    // The page argument is the number 1, appended as text to the base URL.
                    HttpGet httpget = new HttpGet(UrlConstants.URL_MARQUEE_UPDATE_DATA + 1);
                    httpget.setHeader("Content-type", "application/json");
                    HttpResponse response = httpclient.execute(httpget);
                    HttpEntity entity = response.getEntity();
                    resp = EntityUtils.toString(entity);
                    System.out.println("URL"+UrlConstants.URL_MARQUEE_UPDATE_DATA + 1+"respince"+resp);
                    if (resp != null) {
                        JSONObject jsonObject = new JSONObject(resp);
                        // Any status other than 200 returns the server's message field, which
                        // onPostExecute then shows in tvResponse.
                        if (jsonObject.getInt("status") == 200) {
                            // Replaces updatesArray on the worker thread; the UI thread reads it
                            // only after onPostExecute begins.
                            updatesArray = jsonObject.getJSONArray("result");
                            return "success";
                        } else {
                            return jsonObject.getString("message");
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
                // Reached when any exception was caught above, such as a network error or a body
                // that is not JSON.
                return "Please Try again later";
            } else {
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            llResponse.setVisibility(View.GONE);
            super.onPostExecute(result);
            try {
                if (result.equalsIgnoreCase("success")) {
                    JSONObject updateObj;
                    updatesBeanList = new ArrayList<MarqueeUpdate>();
                    for (int j = 0; j < updatesArray.length(); j++) {
                        updatesBean = new MarqueeUpdate();
                        updateObj = updatesArray.getJSONObject(j);
                        // Entries of any other type are left out of the rows but stay in
                        // updatesArray, so they still count for the load-more id.
                        if(updateObj.getString("type").equalsIgnoreCase("update")){
                            updatesBean.setMarqueeId(updateObj.getLong("marqueeId"));
                            updatesBean.setText(updateObj.getString("text"));
                            updatesBean.setDocumentUrl(updateObj.getString("documentUrl"));
                            updatesBean.setWebsiteUrl(updateObj.getString("websiteUrl"));
                            updatesBean.setHeading(updateObj.getString("heading"));
                            System.out.println("URLWEB>>"+updateObj.getString("heading"));
                            System.out.println("date getting in latest"+updateObj.getString("addedDate"));
                            // JSONObject.NULL equals null, so a JSON null date is skipped and the
                            // bean keeps no date. A missing key makes get throw, and the catch
                            // below then stops the whole rebuild before any adapter is set.
                            if (!updateObj.get("addedDate").equals(null)) {
                                String sDate1 = updateObj.getString("addedDate");
                                // Only the yyyy-MM-dd prefix matters; SimpleDateFormat.parse reads
                                // from the start of the text and ignores trailing text such as a
                                // time part.
                                Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(sDate1);
                                updatesBean.setAddedDate(date1);
                            }
                            updatesBeanList.add(updatesBean);
                        }
                    }
                    System.out.println("SizeOfUpdates : " + updatesBeanList.size() + " <<>>" + "Data : ");
                    if(updatesBeanList.size()>0) {
                        // Ten or more kept updates show the load-more button, while nine or fewer
                        // leave it hidden, so a short first page offers no paging.
                        if(updatesBeanList.size()>9){
                            btnLoadMoreUpadtes.setVisibility(View.VISIBLE);
                        }

                        ListViewAdapter adapter = new ListViewAdapter(getActivity(), updatesBeanList);
                        homelistview.setAdapter(adapter);
                    }else{
                        // When no updates are kept, either because the result was empty or because
                        // it held only other types, the response panel shows a text instead of the
                        // list.
                        llResponse.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        tvResponse.setText("No updates Found");
                        btnLoadMoreUpadtes.setVisibility(View.GONE);
                    }
                } else if (result.equalsIgnoreCase("NO NETWORK")) {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(result);
                } else {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(result);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
    /**
     * Fetches the text that is added to every share and stores it in updateMessage. It touches no
     * list state, so a failure here leaves the list usable.
     */
    private class GetUpdateMessage extends AsyncTask<String, String, String> {
        Activity activity;


        public GetUpdateMessage(Activity activity) {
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
                String resp = "";
                try {
                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    HttpGet httpget = new HttpGet(UrlConstants.URL_UPDATE_MESSAGE);
                    httpget.setHeader("Content-type", "application/json");
                    HttpResponse response = httpclient.execute(httpget);
                    HttpEntity entity = response.getEntity();
                    resp = EntityUtils.toString(entity);
                    System.out.println("URL"+UrlConstants.URL_UPDATE_MESSAGE+"respince"+resp);
                    if (resp != null) {
                        JSONObject jsonObject = new JSONObject(resp);
                        if (jsonObject.getInt("status") == 200) {
                           // The result here is an object, unlike the array the updates endpoint
                           // returns.
                           updateMessaageObj= jsonObject.getJSONObject("result");
                            System.out.println("Message"+updateMessaageObj.toString());
                            return "success";
                        } else {
                            return jsonObject.getString("message");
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
        protected void onPostExecute(String result) {
            // Hides the panel first, so a success here also hides an error another task may have
            // shown.
            llResponse.setVisibility(View.GONE);
            super.onPostExecute(result);
            try {
                if (result.equalsIgnoreCase("success")) {
                    // Reads updateSection; a missing key throws, is caught below and leaves
                    // updateMessage unchanged.
                    updateMessage= updateMessaageObj.getString("updateSection");
                    System.out.println("updatedMessage" + updateMessage);
                } else if (result.equalsIgnoreCase("NO NETWORK")) {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(result);
                } else {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(result);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
    /**
     * Sends the given user id to the server and, from the outcome, chooses between the update list
     * and the subscription image panel.
     */
    private class GetSubscribtionDetails extends AsyncTask<String, String, String> {
        Activity activity;
        Long uId;
        Long catIdTocheck;

        public GetSubscribtionDetails(Activity activity, Long uId) {
            this.uId=uId;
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
                String resp = "";
                try {
                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    HttpGet httpget = new HttpGet(UrlConstants.URL_SUBSCRIPTION_DETAILS_OF_FRAGMENT + uId);
                    httpget.setHeader("Content-type", "application/json");
                    HttpResponse response = httpclient.execute(httpget);
                    HttpEntity entity = response.getEntity();
                    resp = EntityUtils.toString(entity);
                    if (resp != null) {
                        System.out.println("Calling Url is for subscription " + UrlConstants.URL_SUBSCRIPTION_DETAILS_OF_FRAGMENT + uId);
                        JSONObject jsonObject = new JSONObject(resp);
                        if (jsonObject.getInt("status") == 200) {
                            userSubscribed = jsonObject.getBoolean("result");
                            System.out.println("UserSubcription is " + userSubscribed);
                            return "success";
                        } else {
                            String errorMsg = jsonObject.getString("message");
                            return errorMsg;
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
        protected void onPostExecute(String result) {
            llResponse.setVisibility(View.GONE);
            super.onPostExecute(result);
            try {
                // Any 200 response hides the image panel, whatever boolean came back in result.
                if (result.equalsIgnoreCase("success")) {
                    llivLatestUpdate.setVisibility(View.GONE);
                } else if(result.equalsIgnoreCase("NO NETWORK")) {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(result);
                }else{
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // A non-200 message, or the fixed failure text, hides the list container and
                    // shows the image panel, whose click opens ActivitySubcriberDetails. Only a
                    // message equal to the text null, ignoring case, gets the generic error text
                    // instead and leaves the list in place.
                    if(!result.equals(null)&&!result.equalsIgnoreCase("null")){
                    System.out.println("visibility gone Latest update");
                    tvResponse.setText(result);
                    lllatestUpdate.setVisibility(View.GONE);
                    llivLatestUpdate.setVisibility(View.VISIBLE);
                    }else{
                        tvResponse.setText("Unable to process, try again later");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Fetches the page after lastUpdateId, appends it to updatesArray and rebuilds every row from
     * the combined array.
     */
    private class GetUpdatesonLoadMore extends AsyncTask<String, String, String> {
        Activity activity;

        public GetUpdatesonLoadMore(Activity activity) {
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
                String resp = "";
                try {

                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    // Reads lastUpdateId, which onClick set just before execute, so each request
                    // continues from the last raw entry of the previous page.
                    HttpGet httpget = new HttpGet(UrlConstants.URL_MARQUEE_UPDATE_DATA + lastUpdateId);
                    httpget.setHeader("Content-type", "application/json");
                    HttpResponse response = httpclient.execute(httpget);
                    HttpEntity entity = response.getEntity();
                    resp = EntityUtils.toString(entity);
                    if (resp != null) {
                        JSONObject jsonObject = new JSONObject(resp);
                        if (jsonObject.getInt("status") == 200) {

                            loadMoreUpdateList = jsonObject.getJSONArray("result");
                            //adding newely loaded data to older array
                            numberOfItemsInResp=loadMoreUpdateList.length();
                            System.out.println("itemLength"+loadMoreUpdateList.length());
                            // Copies each new entry, in order, onto the end of updatesArray, so
                            // afterwards the last element comes from the newest page; with zero
                            // entries the loop does not run and the array is unchanged.
                            for (int i = 0; i <= numberOfItemsInResp-1; i++) {
                                JSONObject each = loadMoreUpdateList.getJSONObject(i);
                                updatesArray.put(each);
                            }
                            return "success";
                        } else {
                            return jsonObject.getString("message");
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
        protected void onPostExecute(String result) {
            llResponse.setVisibility(View.GONE);
            super.onPostExecute(result);
            try {
                if (result.equalsIgnoreCase("success")) {
                    JSONObject updateObj;
                    System.out.println("new Loaded data");
                    // Rows are rebuilt from the whole combined array, not just the new page, so
                    // the row order follows server order across pages.
                    updatesBeanList = new ArrayList<MarqueeUpdate>();

                    for (int j = 0; j < updatesArray.length(); j++) {
                        updatesBean = new MarqueeUpdate();
                        updateObj = updatesArray.getJSONObject(j);
                        if(updateObj.getString("type").equalsIgnoreCase("update")) {
                            updatesBean.setMarqueeId(updateObj.getLong("marqueeId"));
                            updatesBean.setText(updateObj.getString("text"));
                            updatesBean.setDocumentUrl(updateObj.getString("documentUrl"));
                            updatesBean.setWebsiteUrl(updateObj.getString("websiteUrl"));
                            updatesBean.setHeading(updateObj.getString("heading"));
                            System.out.println("idss"+updateObj.getLong("marqueeId"));
                            if (!updateObj.get("addedDate").equals(null)) {
                                String sDate1 = updateObj.getString("addedDate");
                                Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(sDate1);
                                updatesBean.setAddedDate(date1);
                            }
                            updatesBeanList.add(updatesBean);
                        }
                    }
                    // The check uses the size of the new page, not the number of kept rows: a page
                    // holding only other types still rebuilds the list, and only an empty page
                    // hides the button and shows the no-more text.
                    if (loadMoreUpdateList.length() > 0) {
                        System.out.println("sizeOfUpdate" + updatesBeanList.size());
                        // Setting a new adapter resets the list to the top, so setSelectionFromTop
                        // restores the index and top that getView last recorded before the swap.
                        ListViewAdapter adapter = new ListViewAdapter(getActivity(), updatesBeanList);
                        homelistview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        homelistview.setSelectionFromTop(index, top);
                    } else {
                        System.out.println("elseDataend");
                        btnLoadMoreUpadtes.setVisibility(View.GONE);
                        tvnomoreupdatedata.setVisibility(View.VISIBLE);
                    }


                } else if (result.equalsIgnoreCase("NO NETWORK")) {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(result);
                } else {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(result);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
    /**
     * Binds MarqueeUpdate beans to rows. It keeps the list it is given by reference, and each
     * load-more creates a new adapter instead of changing this one.
     */
    public class ListViewAdapter extends BaseAdapter {
        Context context;
        ArrayList<MarqueeUpdate> adptAllUpdates;
        LayoutInflater inflater;
        public ListViewAdapter(Activity context, ArrayList<MarqueeUpdate> updatesBeanList) {
            this.context = context;
            this.adptAllUpdates = updatesBeanList;
        }

        @Override
        public int getCount() {
            return adptAllUpdates.size();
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the passed view is not reused, so the
            // listeners below are bound to this call's position i and no hidden state carries over
            // from an earlier row.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.update_list_item, viewGroup, false);

            try {
                Button btnShare = (Button) itemView.findViewById(R.id.ivImgShare);
                Button websiteLink = (Button) itemView.findViewById(R.id.btnWebsiteLink);
                Button infoLink = (Button) itemView.findViewById(R.id.btnInfoLink);
                TextView tvUpdate = (TextView) itemView.findViewById(R.id.wvUpdates);
                TextView tvHeading = (TextView) itemView.findViewById(R.id.wvHeading);
                TextView tvUpdateDate = (TextView) itemView.findViewById(R.id.tvUpdateDate);
                // This records the scroll position on every row bind, for the load-more task to
                // restore after it swaps adapters. The index is the first visible row. For
                // example, if row 4 is first visible with its top 30 px above the padding, index
                // is 4 and top is -30.
                index = homelistview.getFirstVisiblePosition();
                View v = homelistview.getChildAt(0);
                top = (v == null) ? 0 : v.getTop()-homelistview.getPaddingTop();
                System.out.println("position" + index);
            // A row without a parsed date keeps the layout's default date text. Otherwise it shows
            // the day of the month, the short month name and the four-digit year, separated by
            // spaces.
            if(adptAllUpdates.get(i).getAddedDate() != null) {
                String day = (String) DateFormat.format("EE", adptAllUpdates.get(i).getAddedDate());
                String month = (String) DateFormat.format("MMM", adptAllUpdates.get(i).getAddedDate());
                String mon = (String) DateFormat.format("MM", adptAllUpdates.get(i).getAddedDate());
                String year = (String) DateFormat.format("yyyy", adptAllUpdates.get(i).getAddedDate());
                String date = (String) DateFormat.format("dd", adptAllUpdates.get(i).getAddedDate());
                String dateTime = date + " " + month + " " + year;
                tvUpdateDate.setText(dateTime);
            }
            System.out.println("testtt"+adptAllUpdates.get(i).getText());
                String updateText=adptAllUpdates.get(i).getText();
                // This non-greedy pattern drops everything from each '<' to the next '>', then
                // removes literal "&nbsp;" without adding a space. For example,
                // "<b>Exam</b>&nbsp;form" becomes "Examform".
                updateText = updateText.replaceAll("\\<.*?>","");
                tvUpdate.setText(updateText.replaceAll("&nbsp;",""));
                // A heading equal to the text null is hidden, the same test the share button uses
                // below to leave the heading out.
                if(adptAllUpdates.get(i).getHeading().equals("null")){
                    tvHeading.setVisibility(View.GONE);
                }else{
                    tvHeading.setVisibility(View.VISIBLE);
                    tvHeading.setText(adptAllUpdates.get(i).getHeading());
                }
                System.out.println("adptAllUpdates.get(i).getHeading()"+adptAllUpdates.get(0).getHeading());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                // A link button is hidden when its URL is empty or the text null, ignoring case;
                // nothing here sets it visible again.
                if (adptAllUpdates.get(i).getWebsiteUrl().equals(null) || adptAllUpdates.get(i).getWebsiteUrl().equalsIgnoreCase("") || adptAllUpdates.get(i).getWebsiteUrl().equalsIgnoreCase("null")) {
                    websiteLink.setVisibility(View.GONE);
                }
                if (adptAllUpdates.get(i).getDocumentUrl().equals(null) || adptAllUpdates.get(i).getDocumentUrl().equalsIgnoreCase("") || adptAllUpdates.get(i).getDocumentUrl().equalsIgnoreCase("null")) {
                    infoLink.setVisibility(View.GONE);
                }
                // The share text is built at click time, so it uses updateMessage as it is then,
                // not as it was when the row was bound. With a heading, Html.fromHtml turns its
                // markup into styled text, followed by two blank lines and the message; without
                // one, only the message is sent, and a null message becomes the text null.
                btnShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            String str;
                            if(adptAllUpdates.get(i).getHeading().equalsIgnoreCase("null")){
                                str = String.valueOf(updateMessage);
                            }else{
                                CharSequence header = Html.fromHtml(adptAllUpdates.get(i).getHeading()+"\n\n");
                               str = header+"\n\n"+updateMessage;
                            }
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Compete Key Android App");
                            sendIntent.putExtra(Intent.EXTRA_TEXT,str);

                            startActivity(Intent.createChooser(sendIntent, "Share via"));
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }

                    }
                });
                // Opens WebViewForUpdateActivity with the row's stored website URL under the extra
                // key URL.
                websiteLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println("WEbURL" + adptAllUpdates.get(i).getWebsiteUrl());
                        String url = adptAllUpdates.get(i).getWebsiteUrl();
                        Uri uri;
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            uri = Uri.parse("http://" + url);
                        }
                        System.out.println("UpdateSection" + url);
                        Intent intent = new Intent(getActivity(), WebViewForUpdateActivity.class);
                        intent.putExtra("URL",url);
                        startActivity(intent);
                    }
                });
                // Same flow as the website button, but with the row's document URL.
                infoLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println("DocURL" + adptAllUpdates.get(i).getDocumentUrl());
                        Uri uri;
                        String url = adptAllUpdates.get(i).getDocumentUrl();
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            uri = Uri.parse("http://" + url);
                        }
                        System.out.println("UpdateSectionread" + url);
                        Intent intent = new Intent(getActivity(), WebViewForUpdateActivity.class);
                        intent.putExtra("URL",url);
                        startActivity(intent);
                    }
                });
            } catch ( Exception e) {
                e.printStackTrace();
            }

            return itemView;
        }
    }
}
