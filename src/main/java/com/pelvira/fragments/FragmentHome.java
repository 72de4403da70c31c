/*
 * Loads the home screen's data from a web service: a category list and a set of marquee messages,
 * the latter joined into one scrolling line. onCreateView inflates the layout, keeps the soft
 * keyboard hidden, binds the status panel and the ScrollTextView, and starts GetAllCategories when
 * online. The task sends a Basic Authorization header built from the stored mobile number and the
 * device's Android ID. It keeps only "marquee"-typed entries and leaves both arrays in shared
 * fields. onPostExecute converts those arrays into Category and MarqueeUpdate beans, fills
 * categoryList and marqueeList, and starts the marquee scroll. onClick opens TestimonialsActivity
 * for the view with id header.
 */
package com.pelvira.fragments;

import android.app.Activity;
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
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pelvira.R;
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

public class FragmentHome extends Fragment implements View.OnClickListener {

    /**
     * Set by the background task on an HTTP 200 reply and read in onPostExecute; it stays null
     * until the first such reply.
     */
    JSONArray categoryArray;
    ListView listView;
    Category categoryBean;
    MarqueeUpdate marqueeUpdate;
    /**
     * Last parsed reply body, assigned on both the success path and the non-401 error path.
     */
    JSONObject resultjson;
    WebView wvMarque;
    /**
     * Survives across onCreateView calls, which is what lets the start of onCreateView detach an
     * earlier inflation.
     */
    private View view;
    ProgressBar progressBar;
    ScrollTextView tvMarquee;
    TextView tvResponse;
    LinearLayout llResponse;
    /**
     * Assigned in doInBackground, where the stored "user_mobile" value is read from it.
     */
    SharedPreferences prefs;
    /**
     * Created once with the fragment, then cleared and refilled on each successful load.
     */
    ArrayList<Category> categoryList = new ArrayList<>();
    ArrayList<MarqueeUpdate> marqueeList = new ArrayList<>();
    /**
     * Starts empty and is replaced by a new array on each successful reply, so it holds only the
     * latest reply's marquee entries.
     */
    JSONArray marqueeArray = new JSONArray();
    Intent intent;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An earlier view of this instance is detached from its old parent before the field is
        // replaced by a fresh inflation.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.fragment_home, container, false);
            // Keeps the soft keyboard hidden whenever the host window gains focus.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            llResponse = (LinearLayout) view.
                    findViewById(R.id.llResponse);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            tvResponse = (TextView) view.findViewById(R.id.tvResponse);
            tvMarquee = null;
            tvMarquee = (ScrollTextView) view.findViewById(R.id.tvMarquee);
            // Checked before starting the task so the offline message appears at once;
            // doInBackground checks again when it runs.
            if (UrlConstants.haveNetworkConnection(getActivity()) == true) {
                System.out.println("Called Home Service");
                new GetAllCategories(getActivity()).execute();
            } else {
                llResponse.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvResponse.setText("No Internet");
            }
        } catch (InflateException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Returns "success", "NO NETWORK", the server's message or a fixed retry text, and
     * onPostExecute dispatches on that string. Results are passed back through the outer
     * fragment's fields, not through the return value.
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
            if (UrlConstants.haveNetworkConnection(activity) == true) {
                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpGet httpGet = new HttpGet(UrlConstants.URL_CATEGORY);
                    // If no mobile number was stored, the null is concatenated as the text "null"
                    // into the credentials below.
                    prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                    String mblForAuth = prefs.getString("user_mobile", null);
                    String deviceId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    // Credentials take the form mobile:androidId; for example, a mobile "555" and
                    // an ID "ab12" give "555:ab12". This is Base64-encoded without line wrapping
                    // and prefixed with "Basic ".
                    String unamePwd = mblForAuth + ":" + deviceId;
                    String base64EncodedCredentials = "Basic " + Base64.encodeToString(unamePwd.getBytes(), Base64.NO_WRAP);
                    httpGet.setHeader("Authorization", base64EncodedCredentials);
                    httpGet.setHeader("Content-type", "application/json");
                    // makes the request to the web service
                    HttpResponse response = httpClient.execute(httpGet);
                    // The body is read before the status is checked, so error replies can still
                    // supply a "message" field.
                    String result = EntityUtils.toString(response.getEntity());
                    System.out.println("responece" + result.toString());
                    int httpStatusCode = response.getStatusLine().getStatusCode();
                    if (result != null) {
                        // Only HTTP 200 is parsed as data, and 401 gets a fixed retry message. Any
                        // other status expects a JSON body with "message"; if that key is missing,
                        // the call ends in the generic retry text.
                        if (httpStatusCode == 200) {
                            resultjson = new JSONObject(result);
                            // Expected shape: {"result":{"categoryList":[...],"marqList":[...]}}.
                            // A missing key throws JSONException, and the method then returns the
                            // generic retry text.
                            JSONObject homeListObject = resultjson.getJSONObject("result");
                            System.out.println("GetCalegoryList : > " + homeListObject);
                            categoryArray = homeListObject.getJSONArray("categoryList");
                            JSONArray marqueAll = homeListObject.getJSONArray("marqList");
                            // Reset here so entries from an earlier reply never carry over.
                            marqueeArray = new JSONArray();
                            if (marqueAll.length() != 0) {
                                for (int q = 0; q < marqueAll.length(); q++) {
                                    String marqueeType = marqueAll.getJSONObject(q).getString("type");
                                    // Only entries whose type is exactly "marquee" are kept; the
                                    // match is case-sensitive. For example, types
                                    // ["marquee","x","marquee"] keep entries 0 and 2.
                                    switch (marqueeType) {
                                        case "marquee":
                                            marqueeArray.put(marqueAll.getJSONObject(q));
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            return "success";

                        } else if (httpStatusCode == 401) {
                            return "Please Try again later";
                        } else {
                            resultjson = new JSONObject(result);
                            return resultjson.getString("message");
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
                // Reached only after one of the catches above logged an exception.
                return "Please Try again later";
            } else {
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Hides the loading panel; each branch that has a message to show makes it visible
            // again with the progress bar hidden.
            llResponse.setVisibility(View.GONE);
            super.onPostExecute(result);
            try {
                if (result.equalsIgnoreCase("success")) {
                    // When both arrays are empty, a single "No Data Found" message is shown.
                    // Otherwise categories and marquees are handled independently below, so either
                    // one may be empty.
                    if (marqueeArray.length() == 0 && categoryArray.length() == 0) {
                        llResponse.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        tvResponse.setText("No Data Found");
                    } else {
                        if (categoryArray.length() > 0) {
                            // Cleared first so a reload replaces the list instead of appending to
                            // it.
                            categoryList.clear();
                            for (int i = 0; i < categoryArray.length(); i++) {
                                categoryBean = new Category();
                                JSONObject categoryJsonObj = categoryArray.getJSONObject(i);
                                categoryBean.setCategoryId(categoryJsonObj.getLong("categoryId"));
                                categoryBean.setName(categoryJsonObj.getString("name"));
                                categoryBean.setParent(categoryJsonObj.getString("parent"));
                                categoryBean.setCategoryPath(categoryJsonObj.getString("categoryPath"));
                                // A missing or non-boolean value throws JSONException. The outer
                                // catch then skips the rest of onPostExecute, including the
                                // marquee handling.
                                categoryBean.setHas_child(categoryJsonObj.getBoolean("has_child"));
                                categoryBean.setImageName(categoryJsonObj.getString("imageName"));
                                categoryBean.setHasNotes(categoryJsonObj.getBoolean("has_notes"));
                                // The amount is kept as the raw string from "subCategoryAmount".
                                categoryBean.setAmount(categoryJsonObj.getString("subCategoryAmount"));
                                categoryBean.setActiveStatus(categoryJsonObj.getBoolean("activeStatus"));
                                System.out.println("ActiveStatus of Category : >" + categoryJsonObj.getBoolean("activeStatus"));
                                categoryList.add(categoryBean);
                            }
                            if (categoryList.size() > 0) {
                            } else {
                                llResponse.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                tvResponse.setText("No Category Found");
                            }
                        } else {
                            // Reached when categoryList is empty but marquees exist, so the
                            // marquee handling below still runs.
                            llResponse.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            tvResponse.setText("No Category Found");
                            Toast.makeText(activity, "No Category Found", Toast.LENGTH_LONG).show();
                        }
                        if (marqueeArray.length() > 0) {
                            marqueeList.clear();
                            for (int i = 0; i < marqueeArray.length(); i++) {
                                marqueeUpdate = new MarqueeUpdate();
                                JSONObject marqueeJasonObject = marqueeArray.getJSONObject(i);
                                String marqueeUpdateType = marqueeJasonObject.getString("type");
                                // Repeats the type check from doInBackground, this time ignoring
                                // case. Entries reaching here already matched "marquee" exactly.
                                if (marqueeUpdateType.equalsIgnoreCase("marquee")) {
                                    marqueeUpdate.setMarqueeId(marqueeJasonObject.getLong("marqueeId"));
                                    marqueeUpdate.setText(marqueeJasonObject.getString("text"));
                                    marqueeUpdate.setType(marqueeJasonObject.getString("type"));
                                    marqueeUpdate.setSubType(marqueeJasonObject.getString("subType"));
                                    marqueeList.add(marqueeUpdate);
                                }
                            }
                            if (marqueeList.size() > 0) {
                                // Each text gets one trailing space after a leading space; for
                                // example, texts "A" and "B" give " A B ".
                                String marquees = " ";
                                for (int j = 0; j < marqueeList.size(); j++) {
                                    marquees = marquees + marqueeList.get(j).getText() + " ";
                                }
                                System.out.println("marquee" + marquees);
                                // The joined text is padded once more on each side and parsed as
                                // HTML, so markup inside the texts is rendered rather than shown
                                // literally.
                                tvMarquee.setText(Html.fromHtml(" " + marquees + " "));
                                tvMarquee.setRndDuration(11000);
                                tvMarquee.startScroll();
                            } else {
                                // Reached when nothing survives the type check; the marquee view
                                // is hidden and a toast reports it.
                                tvMarquee.setVisibility(View.GONE);
                                Toast.makeText(activity, "No marquee found", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Reached when the reply had no marquee-typed entries at all.
                            tvMarquee.setVisibility(View.GONE);
                            Toast.makeText(activity, "No marquee found", Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (result.equalsIgnoreCase("NO NETWORK")) {
                    // Both failure branches show the returned text in the status panel.
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(result);
                } else {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // A message reading "null" is replaced with a generic text instead of being
                    // shown.
                    if (result.equals(null) || result.equalsIgnoreCase("null")) {
                        tvResponse.setText("Unable to process try again later");
                    } else {
                        tvResponse.setText(result);
                    }
                }
            } catch (Exception e) {
                // Any failure while converting or displaying the data is only logged.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the header id is handled; clicks on any other view do nothing.
        switch (view.getId()) {
            case R.id.header:
                intent = new Intent(getActivity(), TestimonialsActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Adapter over a category list that inflates home_grid_item for each position and binds no
     * category data to it.
     */
    private class ImageViewAdapter extends BaseAdapter {
        LayoutInflater inflater;
        private Activity mContext;
        ArrayList<Category> adptAllCategories;

        public ImageViewAdapter(Activity context, ArrayList<Category> adptAllCategories) {
            this.mContext = context;
            this.adptAllCategories = adptAllCategories;
        }

        @Override
        public int getCount() {
            // The count follows the list passed to the constructor.
            return adptAllCategories.size();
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
        public View getView(int i, View convertView, ViewGroup parent) {
            inflater = (LayoutInflater) mContext.
                    getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // A new view is inflated on every call; the recycled convertView is overwritten rather
            // than reused.
            convertView = inflater.inflate(R.layout.home_grid_item, parent, false);
            return convertView;
        }
    }
}
