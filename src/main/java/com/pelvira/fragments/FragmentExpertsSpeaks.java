/*
 * Loads testimonials from a web service and shows them in a list, with a status panel for the
 * loading, offline and error states. onCreateView binds the views, hides the toolbar and starts
 * GetUpdates when a network connection is present. GetUpdates fetches and parses the reply on a
 * background thread, leaves the raw result array in the shared field testimonialArray, and returns
 * a status string. onPostExecute runs back on the UI thread, turns that array into Testimonial
 * beans and hands them to ListViewAdapter. The adapter inflates one row per bean and loads each
 * row's image by URL.
 */
package com.pelvira.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.pelvira.R;
import com.pelvira.bean.Testimonial;
import com.pelvira.utils.UrlConstants;
import com.squareup.picasso.Picasso;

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

public class FragmentExpertsSpeaks  extends Fragment{

    ListView homelistview;
    ProgressBar progressBar;
    TextView tvResponse;
    LinearLayout llResponse;
    /**
     * Written by doInBackground and read by onPostExecute; it is only set when the body's status
     * is 200, and it is read only on the "success" path.
     */
    JSONArray testimonialArray;
    /**
     * Scratch reference: each loop pass in onPostExecute points it at a new Testimonial before
     * adding that bean to the list.
     */
    Testimonial testimonialBean;
    /**
     * Rebuilt on every successful load and passed to the adapter, which holds this same list
     * object.
     */
    ArrayList<Testimonial> testimonialBeanList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_testimonials, container, false);
        try {
            llResponse = (LinearLayout) rootView.
                    findViewById(R.id.llResponse);
            homelistview = (ListView) rootView.findViewById(R.id.lvTestimonials);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            tvResponse = (TextView) rootView.findViewById(R.id.tvResponse);
            // The inflated layout includes a toolbar, which this fragment hides.
            Toolbar toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
            toolbar.setVisibility(View.GONE);
            // Checked here so the offline message appears without starting the task;
            // doInBackground checks again because the connection can change before the task runs.
            if (UrlConstants.haveNetworkConnection(getActivity()) == true) {
                new GetUpdates(getActivity()).execute();
            } else {
                llResponse.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvResponse.setText("No Internet");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(),"Unable to process, Please try later",Toast.LENGTH_LONG).show();
        }

        return rootView;
    }

    /**
     * Reports its outcome as one string: "success", the server's message, "NO NETWORK" or a
     * generic failure text. onPostExecute dispatches on that string.
     */
    private class GetUpdates extends AsyncTask<String, String, String> {
        Activity activity;
        public GetUpdates(Activity activity) {
            // Kept for the connectivity check in doInBackground.
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Shows the status panel while loading; onPostExecute hides it again before deciding
            // what to show.
            llResponse.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            if (UrlConstants.haveNetworkConnection(activity) == true) {
                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpGet httpGet = new HttpGet(UrlConstants.URL_TESTIMONIALS);
                    httpGet.setHeader("Content-type", "application/json");
                    System.out.println(UrlConstants.URL_TESTIMONIALS + "URL oF TESTI");
                    HttpResponse response = httpClient.execute(httpGet);
                    // The whole body is read whatever the HTTP status. Success is decided by the
                    // JSON body's own "status" field, not by the HTTP status line.
                    String testiStrObj = EntityUtils.toString(response.getEntity());
                    if (testiStrObj != null) {
                        JSONObject testimonialJsonObj = new JSONObject(testiStrObj);
                        System.out.println("Result of testi"+testimonialJsonObj.toString());
                        // Example: a body {"status":200,"result":[...]} stores the array and
                        // returns "success"; {"status":500,"message":"x"} returns "x", which
                        // onPostExecute then shows in tvResponse.
                        if (testimonialJsonObj.getInt("status") == 200) {
                            testimonialArray = testimonialJsonObj.getJSONArray("result");
                            return "success";
                        } else {
                            return testimonialJsonObj.getString("message");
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
                // Reached only after one of the catches above logged an exception, for example an
                // I/O failure, or a body that is not valid JSON or lacks "status".
                return "Unable to process, Please Try again later";
            } else {
                // onPostExecute matches this exact text, ignoring case.
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Hides the panel first; each non-success branch below makes it visible again with the
            // progress bar hidden, so it serves as a message panel.
            llResponse.setVisibility(View.GONE);
            super.onPostExecute(result);
            try {
                if (result.equalsIgnoreCase("success")) {
                    // A fresh list on each load, so repeated loads never append duplicates.
                    testimonialBeanList = new ArrayList<Testimonial>();
                    for (int i = 0; i < testimonialArray.length(); i++) {
                        testimonialBean = new Testimonial();
                        JSONObject testimonialJsonObj = testimonialArray.getJSONObject(i);
                        // Each getLong or getString throws JSONException when a key is missing.
                        // The outer catch only logs it, so the list is never bound and the panel
                        // stays hidden.
                        testimonialBean.setTestimonialId(testimonialJsonObj.getLong("testimonialId"));
                        testimonialBean.setTestimonial(testimonialJsonObj.getString("testimonial"));
                        testimonialBean.setTestimonialBy(testimonialJsonObj.getString("testimonialBy"));
                        testimonialBean.setTestimonialByPost(testimonialJsonObj.getString("testimonialByPost"));
                        testimonialBean.settestimonialImg(testimonialJsonObj.getString("imageName"));
                        testimonialBeanList.add(testimonialBean);
                    }
                    // An empty "result" array shows the "No testimonials Found" message instead of
                    // an empty list.
                    if(testimonialBeanList.size()>0){
                        homelistview.setAdapter(new ListViewAdapter(getActivity(),testimonialBeanList));
                    }else {
                        llResponse.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        tvResponse.setText("No testimonials Found");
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
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Supplies one row per testimonial. The row count follows the list it was given.
     */
    public class ListViewAdapter extends BaseAdapter {
        // Declare Variables
        LayoutInflater inflater;
        Context context;
        ArrayList<Testimonial> adptAllTestimonial;

        public ListViewAdapter(Activity context, ArrayList<Testimonial> adptAllTestimonial) {
            this.context = context;
            this.adptAllTestimonial = adptAllTestimonial;
        }

        @Override
        public int getCount() {
            // The list passed in is the same object held in testimonialBeanList.
            return adptAllTestimonial.size();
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
        public View getView(final int position, View view, ViewGroup parent) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call; the recycled view passed in is replaced, not
            // reused.
            view = inflater.inflate(R.layout.testimonial_list_item, parent, false);
            try {
                ImageView testimonialImgView=(ImageView)view.findViewById(R.id.ivtestimonial);
                String testimonialImg=adptAllTestimonial.get(position).gettestimonialImg();
                System.out.println("Imge of testi"+UrlConstants.URL_IMAGE+testimonialImg+"/image");
                // The image URL is URL_IMAGE, then the bean's image name, then "/image". For
                // example, the name "a.png" yields URL_IMAGE + "a.png/image". Picasso loads it
                // into the row's ImageView off the calling thread.
                Picasso.with(context).load(UrlConstants.URL_IMAGE+testimonialImg+"/image").into(testimonialImgView);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                    }
                });
            }catch (Exception e){
                // Any failure while binding the row is logged, and the row is still returned.
                e.printStackTrace();
            }
            return view;
        }
    }
}
