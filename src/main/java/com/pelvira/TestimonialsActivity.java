/*
 * Shows a portrait, full-screen list of testimonials fetched from a JSON endpoint. onCreate checks
 * connectivity and starts GetUpdates, which makes an HTTP GET off the main thread, stores the
 * result array in the shared testimonialArray field and returns a status string. onPostExecute, on
 * the UI thread, turns that string either into a list of Testimonial beans bound through
 * ListViewAdapter or into a message in the response panel. ListViewAdapter inflates one row per
 * position and loads that row's image with Picasso from a configurable base address.
 */
package com.pelvira;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelvira.bean.Testimonial;
import com.pelvira.utils.UrlConstants;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestimonialsActivity extends AppCompatActivity {
    ListView lvTestimonials;
    /**
     * Scratch reference used while parsing; each loop pass assigns a new bean to it.
     */
    Testimonial testimonialBean;
    ArrayList<Testimonial> testimonialBeanList;
    /**
     * Written by doInBackground on the worker thread and read in onPostExecute; AsyncTask orders
     * the two so the read sees the write.
     */
    JSONArray testimonialArray;
    /**
     * Panel holding the progress bar and message text; it is shown while loading and for every
     * outcome other than a filled list.
     */
    LinearLayout llResponse;
    ProgressBar progressBar;
    TextView tvResponse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features are requested before super.onCreate and setContentView, because
        // requestWindowFeature throws once content has been set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.activity_testimonials);
            llResponse = (LinearLayout)findViewById(R.id.llResponse);
            lvTestimonials   = (ListView)findViewById(R.id.lvTestimonials);
            progressBar = (ProgressBar)findViewById(R.id.progressBar);
            tvResponse =(TextView)findViewById(R.id.tvResponse);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle("Testimonials");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            if(UrlConstants.haveNetworkConnection(this)){
                // The task receives the activity so it can repeat the connectivity check with a
                // context; it returns NO NETWORK if the connection is gone by then.
                new GetUpdates(this).execute();
            }else {
                llResponse.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvResponse.setText("No Internet");
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this,"Unable to process, Please try later",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * The returned string picks the branch in onPostExecute: success, NO NETWORK, or text shown as
     * it is.
     */
    private class GetUpdates extends AsyncTask<String, String, String> {
        Activity activity;
        public GetUpdates(Activity activity){
            this.activity = activity;
        }
        @Override
        protected void onPreExecute() {
            // Shows the panel with its spinner while the request runs.
            llResponse.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            if(UrlConstants.haveNetworkConnection(activity)) {
                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpGet request = new HttpGet(UrlConstants.URL_TESTIMONIALS);
                    request.setHeader("Content-type", "application/json");
                    HttpResponse response = httpClient.execute(request);
                    HttpEntity resEntity = response.getEntity();
                    // Reads the whole response body into memory as one string.
                    String jsonString = EntityUtils.toString(resEntity);
                    if (jsonString != null) {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // A body like {"status":200,"result":[...]} yields success. Any other
                        // status returns the server's message field, and a missing message key
                        // throws JSONException, which is caught below.
                        if (jsonObject.getInt("status") == 200) {
                            testimonialArray = jsonObject.getJSONArray("result");
                            return "success";
                        }
                        return jsonObject.getString("message");
                    }
                    return "Unable to process, Please try again later";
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
                // Every caught exception ends here with a generic message; the error itself is
                // only printed.
                return "Unable to process, Please Try again later";
            }else{
                return "NO NETWORK";
            }
        }
        @Override
        protected void onPostExecute(String result) {
            llResponse.setVisibility(View.GONE);
            super.onPostExecute(result);
            try {
                // result is not null, because every path in doInBackground returns a literal or
                // getString's result.
                if (result.equalsIgnoreCase("success")) {
                    testimonialBeanList = new ArrayList<Testimonial>();
                    // Each item needs all five keys. A missing key throws, the outer catch shows a
                    // generic message, and no adapter is set.
                    for (int i = 0; i < testimonialArray.length(); i++) {
                        testimonialBean    = new Testimonial();
                        JSONObject jsonObj = testimonialArray.getJSONObject(i);
                        testimonialBean.setTestimonialId(jsonObj.getLong("testimonialId"));
                        testimonialBean.setTestimonial(jsonObj.getString("testimonial"));
                        testimonialBean.setTestimonialBy(jsonObj.getString("testimonialBy"));
                        testimonialBean.setTestimonialByPost(jsonObj.getString("testimonialByPost"));
                        testimonialBean.settestimonialImg(jsonObj.getString("imageName"));
                        testimonialBeanList.add(testimonialBean);
                    }
                    // An empty result array still counts as success and leads to the No
                    // testimonials Found message.
                    if(testimonialBeanList.size()>0) {
                        lvTestimonials.setAdapter(new ListViewAdapter(TestimonialsActivity.this, testimonialBeanList));
                    }else{
                        llResponse.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        tvResponse.setText("No testimonials Found");
                    }
                } else if(result.equalsIgnoreCase("NO NETWORK")){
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
                llResponse.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvResponse.setText("Unable to process, Please try again later");
            }
        }
    }
    /**
     * Keeps the caller's list by reference, without copying it. getItem and getItemId return fixed
     * values, so row data is read from adptAllTestimonial by position.
     */
    public class ListViewAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context context;
        ArrayList<Testimonial> adptAllTestimonial;
        public ListViewAdapter(Activity context,ArrayList<Testimonial> testimonialBeanList){
            this.context = context;
            this.adptAllTestimonial = testimonialBeanList;
        }
        @Override
        public int getCount() {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so rows are not
            // recycled.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.testimonial_list_item, parent, false);
            try {
                ImageView ivtestimonial = (ImageView) itemView.findViewById(R.id.ivtestimonial);
                String imageName = adptAllTestimonial.get(position).gettestimonialImg();
                // The image address is the system property pelvira.testimonial.url, or a built-in
                // fallback, followed by getImage/<imageName>/image. For an image named a.png this
                // gives <base>getImage/a.png/image, so the base must end with a slash.
                Picasso.with(context).load(System.getProperty("pelvira.testimonial.url", "http://203.0.113.10:8080/OnlineTest/")+"getImage/"+imageName+"/image").into(ivtestimonial);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }catch (Exception e){
                // If the lookup or the load fails, the row is still returned, without an image.
                e.printStackTrace();
            }
            return itemView;
        }
    }

}
