/*
 * Shows a screen of online tests whose content depends on the user's subscription, using two
 * background tasks that run in a chain. With a connection, the first task asks the server whether
 * the stored user id is subscribed and keeps the answer in userSubscribed. Only if that check
 * returns "success" does it start the second task, which fetches categories and scrolling marquee
 * items, parses them into the fragment's lists and rebinds the image's click handler. Both tasks
 * return a status string from doInBackground, and onPostExecute maps it onto the llResponse panel
 * (progress bar plus tvResponse text). All state the tasks touch lives in the fragment's fields.
 */
package com.pelvira.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pelvira.ActivitySubcriberDetails;
import com.pelvira.R;
import com.pelvira.ScheduledTestActivity;
import com.pelvira.TestimonialsActivity;
import com.pelvira.bean.Category;
import com.pelvira.bean.MarqueeUpdate;
import com.pelvira.utils.ScrollTextView;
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

public class FragmentOnlineTest extends Fragment implements View.OnClickListener {

    /**
     * Refilled by GetAllCategories.onPostExecute from categoryArray and cleared first so a reload
     * does not duplicate entries; the first element's id is what the online-test image opens.
     */
    ArrayList<Category> categoryList = new ArrayList<Category>();
    /**
     * Holds only entries whose type is "marquee"; cleared before each rebuild, then joined into
     * the scrolling text.
     */
    ArrayList<MarqueeUpdate> marqueeList = new ArrayList<MarqueeUpdate>();
    ScrollTextView tvMarquee;
    Intent intent;
    /**
     * categoryArray stays null until a category response with HTTP 200 is parsed; marqueeArray
     * starts empty and is replaced on every successful response.
     */
    JSONArray categoryArray, marqueeArray = new JSONArray();
    JSONObject resultjson;
    Category categoryBean;
    MarqueeUpdate marqueeUpdate;
    LinearLayout llResponse;
    ProgressBar progressBar;
    TextView tvResponse;
    ListView listView;
    ImageView ivOnlinetestImg;
    SharedPreferences prefs;
    /**
     * Read from the "user_id" preference with -1 when absent, and appended as-is to the
     * subscription URL.
     */
    Long userId;
    /**
     * Stays false until the subscription task reads the server's "result" flag; the image click
     * listeners use it to choose the screen to open.
     */
    boolean userSubscribed;
    /**
     * Kept across onCreateView calls, so the previous instance may still be attached to a parent.
     */
    private View view;

    public FragmentOnlineTest() {
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        if (view != null) {
            // Detaches the earlier view from its old parent before the field is overwritten by a
            // fresh inflation below.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.fragment_home, container, false);
            // Keeps the soft keyboard hidden whenever this screen is shown.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            llResponse = view.findViewById(R.id.llResponse);
            progressBar = view.findViewById(R.id.progressBar);
            tvResponse = view.findViewById(R.id.tvResponse);
            tvMarquee = null;
            tvMarquee = view.findViewById(R.id.tvMarquee);
            ivOnlinetestImg = view.findViewById(R.id.ivOnlinetestImg);
            view.findViewById(R.id.header).setOnClickListener(this);
            prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            // A missing id gives -1, which is still sent in the subscription request.
            userId = prefs.getLong("user_id", -1);

            System.out.println(userId + "user id is");
            // Without a connection no task runs: the panel shows "No Internet" and the online-test
            // image is hidden.
            if (UrlConstants.haveNetworkConnection(getActivity())) {
                GetSubscribtionDetails getSubscribtionDetails = new GetSubscribtionDetails(getActivity(), userId);
                getSubscribtionDetails.execute();
            } else {
                llResponse.setVisibility(View.VISIBLE);

                ivOnlinetestImg.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                tvResponse.setText("No Internet");
            }
            // Initial handler: only non-subscribed users are sent to subscriber details, and a
            // subscribed user's tap does nothing until GetAllCategories installs a replacement
            // listener.
            ivOnlinetestImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!userSubscribed) {
                        Intent intent = new Intent(getActivity(), ActivitySubcriberDetails.class);
                        startActivity(intent);
                    }
                }
            });


        } catch (InflateException e) {
            /* return the view as it is */
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the header is routed here; it opens the testimonials screen.
        switch (v.getId()) {
            case R.id.header:
                intent = new Intent(getActivity(), TestimonialsActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * First task of the chain; its result string is "success", "NO NETWORK", a server message or a
     * generic retry text, and onPostExecute branches on exactly these.
     */
    private class GetSubscribtionDetails extends AsyncTask<String, String, String> {

        /**
         * uId is the user id passed in by onCreateView and appended to the request URL.
         */
        Long uId, catIdTocheck;
        Activity activity;

        public GetSubscribtionDetails(Activity activity, Long uId) {
            this.uId = uId;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Shows the panel with its progress bar while the request runs; onPostExecute hides it
            // again.
            llResponse.setVisibility(View.VISIBLE);

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Connectivity is checked again on the background thread because it may have dropped
            // after the task was queued.
            if (UrlConstants.haveNetworkConnection(this.activity)) {
                try {
                    String responseBody = null;
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    // The id is concatenated directly onto the URL constant, so with no stored
                    // user the path ends in -1.
                    HttpGet httpGet = new HttpGet(UrlConstants.URL_SUBSCRIPTION_DETAILS_OF_FRAGMENT + uId);
                    httpGet.setHeader("Content-type", "application/json");
                    HttpResponse response = httpClient.execute(httpGet);
                    responseBody = EntityUtils.toString(response.getEntity());
                    if (responseBody != null) {
                        System.out.println("Calling Url is for subscription "+UrlConstants.URL_SUBSCRIPTION_DETAILS_OF_FRAGMENT + uId);
                        JSONObject jsonObject = new JSONObject(responseBody);
                        // The status comes from the JSON body, not the HTTP status line; both 200
                        // and 300 count as success.
                        int status = jsonObject.getInt("status");
                        if (status == 200 || status == 300) {
                            // Writes the outer fragment's field, which GetAllCategories reads
                            // later when it picks a click handler.
                            userSubscribed = jsonObject.getBoolean("result");
                            System.out.println("UserSubcription is " + userSubscribed);


                            return "success";
                        } else {
                            // Any other body status returns the server's "message" text, which
                            // onPostExecute shows in tvResponse.
                            return jsonObject.getString("message");
                        }
                    } else {
                        return "Please try again later";
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException cpe) {
                    cpe.printStackTrace();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                } catch (JSONException je) {
                    je.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every caught exception ends here, so the UI gets this generic text instead of a
                // crash.
                return "Please Try again later";
            } else {
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // Hides the panel first; each error branch below shows it again with the progress bar
            // hidden so only the text remains.
            llResponse.setVisibility(View.GONE);
            super.onPostExecute(s);
            try {
                if (s.equalsIgnoreCase("success")) {
                    System.out.println("successfull pay" + userSubscribed);
                    // Categories load only after a successful subscription check, so
                    // userSubscribed is already set when GetAllCategories reaches its
                    // onPostExecute.
                    GetAllCategories getAllCategories = new GetAllCategories(getActivity());
                    getAllCategories.execute();

                } else if (s.equalsIgnoreCase("NO NETWORK")) {
                    llResponse.setVisibility(View.VISIBLE);

                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(s);
                } else  {
                    llResponse.setVisibility(View.VISIBLE);

                    progressBar.setVisibility(View.GONE);
                    // A message that reads "null" in any case is replaced by a readable fallback.
                    if(s.equals(null) || s.equalsIgnoreCase("null")) {
                        tvResponse.setText("Unable to process, try again later");
                    }else {
                        System.out.println("visibility gone Latest update");
                        tvResponse.setText(s);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Category adapter: each row gets an image that opens ScheduledTestActivity for that row's
     * category.
     */
    private class ImageViewAdapter extends BaseAdapter {

        private Activity mContext;
        LayoutInflater inflater;
        ArrayList<Category> adptAllCategories;

        public ImageViewAdapter(Activity context, ArrayList<Category> allCategories) {
            super();
            this.mContext = context;
            this.adptAllCategories = allCategories;
        }

        @Override
        public int getCount() {
            return adptAllCategories.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Gives no item and id 0 for every position; only getCount and getView carry data.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView, so no row view is reused.
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.home_grid_item, parent, false);
            try {
                ImageView ivWiseTube = view.findViewById(R.id.ivwiseTube);
                ivWiseTube.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), ScheduledTestActivity.class);
                        // position is final, so each row's listener opens its own category; the id
                        // is passed as a String under "catId".
                        intent.putExtra("catId", String.valueOf(adptAllCategories.get(position).getCategoryId()));
                        startActivity(intent);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Second task of the chain: fetches categories and marquee items with Basic authentication and
     * reports with the same status strings as the subscription task.
     */
    private class GetAllCategories extends AsyncTask<String, String, String> {
        Activity activity;

        public GetAllCategories(Activity activity) {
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
                String responseBody;
                try {
                    DefaultHttpClient client = new DefaultHttpClient();
                    HttpGet get = new HttpGet(UrlConstants.URL_CATEGORY);
                    // Preferences are read again here on the background thread to get the mobile
                    // number used as the user name.
                    prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                    String username = prefs.getString("user_mobile", null);
                    String android_id = Settings.Secure.getString(getContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    // Credentials are "mobile:androidId", with the device's ANDROID_ID as the
                    // password part.
                    String credentials = username + ":" + android_id;
                    // NO_WRAP keeps the Base64 text free of line breaks so the header value stays
                    // on one line.
                    String authHeader = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                    get.setHeader("Authorization", authHeader);
                    get.setHeader("Content-type", "application/json");
                    HttpResponse response = client.execute(get);
                    responseBody = EntityUtils.toString(response.getEntity());
                    // Unlike the subscription task, this one branches on the HTTP status code of
                    // the response.
                    int status = response.getStatusLine().getStatusCode();

                    if (responseBody == null) {
                        return "Please try again later";
                    } else {
                        if (status == 200) {
                            resultjson = new JSONObject(responseBody);
                            JSONObject resultObj = resultjson.getJSONObject("result");
                            categoryArray = resultObj.getJSONArray("categoryList");
                            JSONArray jsonArray = resultObj.getJSONArray("marqList");
                            marqueeArray = new JSONArray();
                            // Only items whose "type" is "marquee" are copied; any other type is
                            // dropped here.
                            if (jsonArray.length() != 0) {
                                for (int m = 0; m < jsonArray.length(); m++) {
                                    switch (jsonArray.getJSONObject(m).getString("type")) {
                                        case "marquee":
                                            marqueeArray.put(jsonArray.getJSONObject(m));
                                            break;

                                    }
                                }
                            }
                            return "success";
                        } else if (status == 401) {
                            // Nothing is returned in this branch, so a 401 goes on to the generic
                            // "Please Try again later" return below.
                            System.out.println("UnAuthorized");
                        }else{
                            resultjson = new JSONObject(responseBody);
                            // Other HTTP statuses expect a JSON body with a "message" field; if it
                            // is missing, the JSONException is caught and the generic text is
                            // returned.
                            return resultjson.getString("message");
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException cpe) {
                    cpe.printStackTrace();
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
            llResponse.setVisibility(View.GONE);
            super.onPostExecute(s);
            try {
                if (s.equalsIgnoreCase("success")) {
                    // Reached only after a 200, so categoryArray is set; "No Data Found" appears
                    // only when both arrays are empty.
                    if (marqueeArray.length() == 0 && categoryArray.length() == 0) {
                        llResponse.setVisibility(View.VISIBLE);

                        progressBar.setVisibility(View.GONE);
                        tvResponse.setText("No Data Found");

                    } else {
                        if (categoryArray.length() > 0) {
                            categoryList.clear();
                            for (int i = 0; i < categoryArray.length(); i++) {
                                categoryBean = new Category();
                                JSONObject jsonObject = categoryArray.getJSONObject(i);
                                System.out.println("cat list in online test is: "+ jsonObject.toString());
                                // Every field is read with a strict getter, so a missing key
                                // throws, jumps to the outer catch and leaves categoryList partly
                                // filled with marquee handling skipped.
                                categoryBean.setCategoryId(jsonObject.getLong("categoryId"));
                                categoryBean.setName(jsonObject.getString("name"));
                                categoryBean.setParent(jsonObject.getString("parent"));
                                categoryBean.setCategoryPath(jsonObject.getString("categoryPath"));
                                categoryBean.setHas_child(jsonObject.getBoolean("has_child"));
                                categoryBean.setImageName(jsonObject.getString("imageName"));
                                categoryBean.setHasNotes(jsonObject.getBoolean("has_notes"));
                                categoryBean.setAmount(jsonObject.getString("subCategoryAmount"));
                                categoryList.add(categoryBean);

                            }

                            System.out.println("Cat list length is >" + categoryList.size());
                            // Needs both a category and a subscribed user: the image then opens
                            // the first category's scheduled tests with fromPage "ScheduledTest",
                            // and otherwise it goes to subscriber details.
                            if(categoryList.size()>0 && userSubscribed){
                                ivOnlinetestImg.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), ScheduledTestActivity.class);
                                        intent.putExtra("catId", String.valueOf(categoryList.get(0).getCategoryId()));
                                        intent.putExtra("fromPage", "ScheduledTest");
                                        startActivity(intent);
                                        System.out.println("in if of lsl");
                                    }
                                });
                            }else {
                                System.out.println("in else of online test");
                                ivOnlinetestImg.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), ActivitySubcriberDetails.class);
                                        startActivity(intent);
                                    }
                                });
                            }
                        } else {
                            llResponse.setVisibility(View.VISIBLE);

                            progressBar.setVisibility(View.GONE);
                            tvResponse.setText("No Category Found");
                            // The category panel message and the toast appear, but marquee
                            // handling below still runs.
                            Toast.makeText(this.activity, "No Category Found", Toast.LENGTH_LONG).show();
                        }
                        if (marqueeArray.length() > 0) {
                            marqueeList.clear();
                            for (int i = 0; i < marqueeArray.length(); i++) {
                                marqueeUpdate = new MarqueeUpdate();
                                JSONObject jsonObject = marqueeArray.getJSONObject(i);
                                // The type is checked again, so an entry that is not a marquee is
                                // skipped even if it got into the array.
                                if (jsonObject.getString("type").equalsIgnoreCase("marquee")) {
                                    marqueeUpdate.setMarqueeId(jsonObject.getLong("marqueeId"));
                                    marqueeUpdate.setText(jsonObject.getString("text"));
                                    marqueeUpdate.setType(jsonObject.getString("type"));
                                    marqueeUpdate.setSubType(jsonObject.getString("subType"));
                                    marqueeList.add(marqueeUpdate);
                                }
                            }
                            if (marqueeList.size() > 0) {
                                // Each text is followed by a space after a leading space; for
                                // texts "A" and "B" this gives " A B ", which is padded once more
                                // and parsed as HTML.
                                String marqueeText = " ";
                                for (int j = 0; j < marqueeList.size(); j++) {
                                    marqueeText += marqueeList.get(j).getText() + " ";
                                }
                                tvMarquee.setText(Html.fromHtml(" " + marqueeText + " "));
                                tvMarquee.startScroll();
                            } else {
                                // The marquee is hidden when no entry survives the type check.
                                tvMarquee.setVisibility(View.GONE);
                                Toast.makeText(this.activity, "No marquee found", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // With no marquee items at all, the scrolling text is hidden and a
                            // toast reports it.
                            tvMarquee.setVisibility(View.GONE);
                            Toast.makeText(this.activity, "No marquee found", Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (s.equalsIgnoreCase("NO NETWORK")) {
                    // A lost connection gives the same panel state as in the subscription task,
                    // with "NO NETWORK" as the text.
                    llResponse.setVisibility(View.VISIBLE);

                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(s);
                } else  {
                    llResponse.setVisibility(View.VISIBLE);

                    progressBar.setVisibility(View.GONE);
                    if(s.equals(null) || s.equalsIgnoreCase("null")) {
                        tvResponse.setText("Unable to process try again later");
                    }else {
                        tvResponse.setText(s);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
