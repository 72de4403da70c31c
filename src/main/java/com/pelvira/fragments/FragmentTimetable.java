/*
 * Shows a list of timetable events from a web service, along with a subscribe banner and a share
 * text that come from two other requests. onCreateView finds the views, reads user_id from default
 * shared preferences and, when a network is present, starts three AsyncTasks. GetUpdates fills
 * timeTableArray and builds a ListViewAdapter, GetUpdateMessage fills shareMessaage for the share
 * buttons, and GetSubscribtionDetails decides whether llivExamAlert stays visible. Each task
 * stores its JSON in a fragment field in doInBackground and reads it back in onPostExecute on the
 * main thread. All three toggle the same llResponse panel, so its final state depends on which
 * task finishes last.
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
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pelvira.ActivitySubcriberDetails;
import com.pelvira.R;
import com.pelvira.SocialMediaActivity;
import com.pelvira.bean.TimeTable;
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

public class FragmentTimetable extends Fragment {
    /**
     * llResponse holds progressBar and tvResponse; the tasks show it while loading and reuse it
     * for no-network, empty or error text. llivExamAlert is the subscribe banner that opens
     * ActivitySubcriberDetails when tapped.
     */
    LinearLayout llResponse, llivExamAlert;
    ListView homelistview;
    /**
     * Rebuilt from timeTableArray on each successful GetUpdates and null until then; the adapter
     * keeps a reference to the same list.
     */
    ArrayList<TimeTable> timeTableBeanList = null;
    TimeTable timeTableBean = null;
    /**
     * Holds the alertsSection text from the update-message result, which every share button
     * appends after the event name and date.
     */
    String shareMessaage;
    /**
     * Both are written on the background thread by doInBackground and read in the matching
     * onPostExecute; AsyncTask makes the background write visible to the main thread.
     */
    JSONObject shareMessaageObj;
    JSONArray timeTableArray;
    /**
     * Overwritten by each getView call with the formatted date of the row just bound, so it holds
     * whichever row was drawn last.
     */
    String lastDate;
    ProgressBar progressBar;
    TextView tvResponse;
    SharedPreferences prefs;
    /**
     * Boxed Long read from preferences; it is -1 when no user_id is stored.
     */
    Long userId;
    /**
     * Set from the boolean result of the subscription request.
     */
    boolean userSubscribed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timetable, container, false);
        // Any exception while wiring views or starting tasks is caught below and reported with a
        // toast, and the inflated view is still returned.
        try {
            llivExamAlert = (LinearLayout) view.findViewById(R.id.llivExamAlert);
            llivExamAlert.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent mainIntent = new Intent(getActivity(), ActivitySubcriberDetails.class);
                    startActivity(mainIntent);
                    System.out.println("click on image of latest update");
                }
            });
            //Initialize All Views
            llResponse = view.findViewById(R.id.llResponse);
            homelistview = view.findViewById(R.id.lvTimeTable);
            progressBar = view.findViewById(R.id.progressBar);
            tvResponse = view.findViewById(R.id.tvResponse);
            prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            // getLong returns the default -1 when the key is missing, and that -1 is then the id
            // GetSubscribtionDetails puts in its URL.
            userId = prefs.getLong("user_id", -1);
            System.out.println(userId + "user id is");
            //Check Network Connection...
            if (UrlConstants.haveNetworkConnection(getActivity())) {
                //  If network available then call Api to Get All Time Table...
                new GetUpdates(getActivity()).execute();
                new GetUpdateMessage(getActivity()).execute();
                new GetSubscribtionDetails(getActivity(), userId).execute();
            } else {
                // show No internet message
                llResponse.setVisibility(View.VISIBLE);
                // Hiding the spinner leaves only the message text visible inside llResponse.
                progressBar.setVisibility(View.GONE);
                tvResponse.setText("No Internet");
            }
        } catch (Exception e) {
            e.printStackTrace();
            //Show Some Error Message
            Toast.makeText(getActivity(), "Something is wrong, Please try later", Toast.LENGTH_LONG).show();
        }
        return view;
    }

    /**
     * Binds each TimeTable in the list to a time_table_list_item row showing name, formatted date
     * and time, with three buttons whose click handlers read the same list entry by position.
     */
    public class ListViewAdapter extends BaseAdapter {
        ArrayList<TimeTable> adptAllTimeTable;
        LayoutInflater inflater;
        Context context;
        public ListViewAdapter(Activity activity, ArrayList<TimeTable> adptAllTimeTable) {
            this.context = activity;
            this.adptAllTimeTable = adptAllTimeTable;

        }
        @Override
        public int getCount() {
            // The list is never empty here, because GetUpdates only creates this adapter after
            // checking that it has at least one entry.
            return adptAllTimeTable.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call, so the views and click listeners below are set
            // up fresh for every bound position.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.time_table_list_item, parent, false);
            try {
                Button btnDoc = itemView.findViewById(R.id.btnDoc);
                Button btnWebsite = itemView.findViewById(R.id.btnWebsite);
                Button btnShare = itemView.findViewById(R.id.btnShare);
                TextView tvEventName = itemView.findViewById(R.id.tvEventName);
                TextView tvEventDate = itemView.findViewById(R.id.tvEventDate);
                TextView tvEventTime = itemView.findViewById(R.id.tvEventTime);
                tvEventName.setText(adptAllTimeTable.get(position).getEvent());
                // The date is formatted piece by piece and joined as EE dd-MMM yyyy, giving a
                // short weekday, a two-digit day, a short month name and a four-digit year in the
                // device locale.
                String days = (String) android.text.format.DateFormat.format("EE", adptAllTimeTable.get(position).getDate());//Day
                String month = (String) android.text.format.DateFormat.format("MMM", adptAllTimeTable.get(position).getDate()); //short month name
                String monthString = (String) android.text.format.DateFormat.format("MM", adptAllTimeTable.get(position).getDate()); //month number
                String year = (String) android.text.format.DateFormat.format("yyyy", adptAllTimeTable.get(position).getDate());//Year
                String day = (String) android.text.format.DateFormat.format("dd", adptAllTimeTable.get(position).getDate()); //02

                lastDate = days + " " + day + "-" + month + " " + year;
                tvEventDate.setText(days + " " + day + "-" + month + " " + year);
                // The time string is shown exactly as it came from the server.
                tvEventTime.setText(adptAllTimeTable.get(position).getTime());
                // Android's org.json returns the text null from getString for a JSON null value,
                // so an empty string or the word null both count as no document and hide the
                // button.
                if (adptAllTimeTable.get(position).getDocumentUrl().equals(null) || adptAllTimeTable.get(position).getDocumentUrl().equalsIgnoreCase("") || adptAllTimeTable.get(position).getDocumentUrl().equalsIgnoreCase("null")) {
                    btnDoc.setVisibility(View.GONE);
                }
                if (adptAllTimeTable.get(position).getWebsiteUrl().equals(null) || adptAllTimeTable.get(position).getWebsiteUrl().equalsIgnoreCase("") || adptAllTimeTable.get(position).getWebsiteUrl().equalsIgnoreCase("null")) {
                    btnWebsite.setVisibility(View.GONE);
                }
                // position is final so each listener reads the entry for its own row; the document
                // URL is handed to whatever app handles ACTION_VIEW for it, and a failure such as
                // no matching app is caught and toasted.
                btnDoc.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adptAllTimeTable.get(position).getDocumentUrl()));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Unable to process, try again later", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // The website link is not opened directly but passed as the website_link extra to
                // SocialMediaActivity, which does the loading.
                btnWebsite.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            Intent mainIntent = new Intent(getActivity(), SocialMediaActivity.class);
                            mainIntent.putExtra("website_link", adptAllTimeTable.get(position).getWebsiteUrl());
                            startActivity(mainIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Unable to process, try again later", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                btnShare.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            String eventName = adptAllTimeTable.get(position).getEvent();
                            String doc = adptAllTimeTable.get(position).getDocumentUrl();
                            String website = adptAllTimeTable.get(position).getWebsiteUrl();
                            // shareMessaage is filled by GetUpdateMessage. Until that succeeds,
                            // the text ends after the date.
                            String sharemessage=(eventName + " " + tvEventDate.getText() + (shareMessaage == null ? "" : "\n\n"+shareMessaage));
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Exam Buddy Android App");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, sharemessage);
                            // The chooser lets the user pick the target app each time; the subject
                            // line is fixed and independent of the event.
                            startActivity(Intent.createChooser(shareIntent, "Share via"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                // Any failure while binding is printed and the row, possibly only partly filled,
                // is still returned so the list keeps its count.
                e.printStackTrace();
            }
            return itemView;
        }
    }

    /**
     * Downloads the timetable JSON, keeps its result array in timeTableArray and, on the main
     * thread, turns it into TimeTable beans for the list. doInBackground reports its outcome as a
     * string: success, the server's message, NO NETWORK, or a generic retry text.
     */
    private class GetUpdates extends AsyncTask<String, String, String> {
        Activity activity;

        public GetUpdates(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Shows the panel with its spinner while the request runs.
            llResponse.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Checked again here because the connection can drop between scheduling the task and
            // its turn on the background thread.
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    //Prepare Request Url..
                    HttpGet getRequest = new HttpGet(UrlConstants.URL_TIMETABLE);
                    getRequest.setHeader("Content-type", "application/json");
                    HttpResponse httpResponse = httpClient.execute(getRequest);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    // The whole body is read as one string and must be a JSON object with a status
                    // field plus either result or message.
                    String sTimeTable = EntityUtils.toString(httpEntity);
                    //Check Response Not Null..
                    if (sTimeTable != null) {
                        //convert String to JsonObject
                        JSONObject responseObject = new JSONObject(sTimeTable);
                        // This is the status field inside the body, not the HTTP status code; only
                        // the value 200 counts as success.
                        if (responseObject.getInt("status") == 200) {
                            //Get timetable as JsonArray and Pass to onPost Method for Processing
                            timeTableArray = responseObject.getJSONArray("result");
                            return "success";
                        } else {
                            //If status is not success then get message
                            return responseObject.getString("message");
                        }
                    }
                    //Return message
                    return "Please try again later";
                } catch (UnsupportedEncodingException e) {
                    // Each exception, including malformed JSON or a missing key, is only printed
                    // and falls through to the generic message below.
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
                //Network is not available
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The panel is hidden first; the branches below make it visible again for empty,
            // no-network or error results.
            llResponse.setVisibility(View.GONE);
            super.onPostExecute(result);
            try {
                if (result.equalsIgnoreCase("success")) {
                    // A new list is built on each success instead of adding to the old one.
                    timeTableBeanList = new ArrayList<>();
                    for (int i = 0; i < timeTableArray.length(); i++) {
                        timeTableBean = new TimeTable();
                        JSONObject timeTableObj = timeTableArray.getJSONObject(i);
                        // getLong, getString and the date parse throw on a missing key or a bad
                        // value; the outer catch then swallows it, so one bad entry leaves the
                        // list with no adapter at all.
                        timeTableBean.setTimetableId(timeTableObj.getLong("timetableId"));
                        timeTableBean.setEvent(timeTableObj.getString("event"));
                        timeTableBean.setDocumentUrl(timeTableObj.getString("documentUrl"));
                        timeTableBean.setWebsiteUrl(timeTableObj.getString("websiteUrl"));

                        System.out.println("date getting in time table" + timeTableObj.getString("date"));
                        //convert string to date
                        String des_date = timeTableObj.getString("date");
                        // Dates must be in yyyy-MM-dd form and are parsed as midnight in the
                        // device's default time zone.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        Date newDate = format.parse(des_date);
                        //set Date to Bean
                        timeTableBean.setDate(newDate);
                        //Add data to list
                        timeTableBeanList.add(timeTableBean);
                    }
                    //check list for empty
                    if (timeTableBeanList.size() > 0) {
                        //call Adapter to show Events
                        ListViewAdapter adapter = new ListViewAdapter(getActivity(), timeTableBeanList);
                        // The adapter gets getActivity() as its context and uses it to obtain the
                        // layout inflater for each row.
                        homelistview.setAdapter(adapter);
                    } else {
                        //If List is Empty then show Message
                        llResponse.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        tvResponse.setText("No time table Found");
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
                    // Shows the server's message or the generic retry text unchanged.
                    tvResponse.setText(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the update-message endpoint and keeps the alertsSection text from its result object
     * in shareMessaage for the share buttons. It shares the llResponse panel with the other tasks,
     * so a failure here shows its message in tvResponse even when the timetable loaded.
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
        protected String doInBackground(String... strings) {
            // Same network recheck and string protocol as GetUpdates: success, the server message,
            // NO NETWORK or a generic retry text.
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpGet getRequest = new HttpGet(UrlConstants.URL_UPDATE_MESSAGE);
                    getRequest.setHeader("Content-type", "application/json");
                    HttpResponse httpResponse = httpClient.execute(getRequest);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    String sMessage = EntityUtils.toString(httpEntity);
                    System.out.println("URL" + UrlConstants.URL_UPDATE_MESSAGE + "response In ExamAlert" + sMessage);
                    if (sMessage != null) {
                        //convert String to JsonObject
                        JSONObject responseObject = new JSONObject(sMessage);
                        // Success is judged by the status field in the body; any other value
                        // returns the body's message.
                        if (responseObject.getInt("status") == 200) {
                            //Get share message details as JsonObject and Pass to onPost Method for Processing
                            shareMessaageObj = responseObject.getJSONObject("result");
                            System.out.println("Message" + shareMessaageObj.toString());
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
                return "Please Try again later";
            } else {
                //Network is not available
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            llResponse.setVisibility(View.GONE);
            super.onPostExecute(result);
            try {
                if (result.equalsIgnoreCase("success")) {
                    // alertsSection must be present in the result; if it is not, the exception is
                    // caught and shareMessaage stays null, so shares carry only name and date.
                    shareMessaage = shareMessaageObj.getString("alertsSection");
                    System.out.println("updatedMessage" + shareMessaage);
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
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server about the stored user id and uses the outcome to show or hide llivExamAlert,
     * reporting failures in the shared llResponse panel.
     */
    private class GetSubscribtionDetails extends AsyncTask<String, String, String> {
        Activity activity;
        /**
         * The user id captured when the task was created, as read from preferences in
         * onCreateView.
         */
        Long uId;
        Long catIdTocheck;

        public GetSubscribtionDetails(Activity activity, Long uId) {
            this.uId = uId;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            llResponse.setVisibility(View.VISIBLE);
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    // The id is appended directly to the base URL, so when no user_id is stored
                    // the request ends in -1.
                    HttpGet getRequest = new HttpGet(UrlConstants.URL_SUBSCRIPTION_DETAILS_OF_FRAGMENT + uId);
                    getRequest.setHeader("Content-type", "application/json");
                    HttpResponse httpResponse = httpClient.execute(getRequest);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    String sSubscriptionStatus = EntityUtils.toString(httpEntity);
                    //Check Response Not Null..
                    if (sSubscriptionStatus != null) {
                        System.out.println("Calling Url is for subscription " + UrlConstants.URL_SUBSCRIPTION_DETAILS_OF_FRAGMENT + uId);
                        //convert String to JsonObject
                        JSONObject responseObject = new JSONObject(sSubscriptionStatus);
                        if (responseObject.getInt("status") == 200) {
                            // result must be a JSON boolean or a string org.json accepts as one,
                            // such as true or false; anything else throws and leads to the generic
                            // message.
                            userSubscribed = responseObject.getBoolean("result");
                            System.out.println("UserSubcription is " + userSubscribed);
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

                return "Please Try again later";
            } else {
                //Network is not available
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            llResponse.setVisibility(View.GONE);
            super.onPostExecute(result);
            try {
                if (result.equalsIgnoreCase("success")) {
                    // A success result hides the banner; userSubscribed is stored above but this
                    // branch does not read it.
                    llivExamAlert.setVisibility(View.GONE);
                } else if (result.equalsIgnoreCase("NO NETWORK")) {
                    //Check Network is not available or not
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(result);

                } else {
                    //get Message from Api and show
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // A message that is the text null, as getString gives for a JSON null, is
                    // replaced by a fixed text; any other message is shown and the banner is made
                    // visible.
                    if (result.equals(null) || result.equalsIgnoreCase("null")) {
                        tvResponse.setText("Unable to process, try again later");
                    } else {
                        System.out.println("visibility gone exam alert");

                        tvResponse.setText(result);
                        llivExamAlert.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
