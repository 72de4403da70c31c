/*
 * Fetches the list of subscription offers from the server and shows each one as a row with an
 * image, a description and an optional link. onCreateView starts GetSubscriptions only when a
 * network is available. Its doInBackground stores the result array in a fragment field and returns
 * a status string, and onPostExecute turns the array into Subscription beans for ListViewAdapter
 * or shows a message in the status area. Rows load their image by URL through Picasso and open the
 * link in a browser on tap.
 */
package com.pelvira.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import androidx.fragment.app.Fragment;

import com.pelvira.R;
import com.pelvira.bean.Subscription;
import com.pelvira.utils.UrlConstants;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSubscription extends Fragment {
    LinearLayout llResponse;
    ProgressBar progressBar;
    TextView tvResponse;
    ListView homelistview;

    /**
     * Written on the background thread and read in onPostExecute only after success.
     */
    JSONArray subscriptionArray;
    Subscription subscriptionBean;
    /**
     * Replaced with a new list on each successful load; the adapter's count reads this field.
     */
    ArrayList<Subscription> subscriptionBeanList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_subscription, container, false);

        try {
            llResponse = (LinearLayout) v.findViewById(R.id.llResponse);
            homelistview = (ListView) v.findViewById(R.id.lvSubscription);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            tvResponse = (TextView) v.findViewById(R.id.tvResponse);

            if (UrlConstants.haveNetworkConnection(getActivity())) {
                GetSubscriptions getSubscriptions = new GetSubscriptions(
                        getActivity());
                getSubscriptions.execute();
            } else {
                llResponse.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvResponse.setText("No Internet");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(),
                    "Something is wrong, Please try later", Toast.LENGTH_LONG)
                    .show();
        }

        return v;
    }

    /**
     * Returns success, NO NETWORK or a message. Every outcome other than success ends with that
     * text shown in the status area.
     */
    private class GetSubscriptions extends AsyncTask<String, String, String> {
        Activity activity;

        public GetSubscriptions(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            llResponse.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String stringResponse;
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    // No authorization header is sent; the request carries only the URL and the
                    // content type.
                    HttpGet httpGet = new HttpGet(UrlConstants.URL_SUBSCRIPTIONS);

                    httpGet.setHeader("Content-type", "application/json");

                    HttpResponse response = httpClient.execute(httpGet);

                    stringResponse = EntityUtils.toString(response.getEntity());

                    if (stringResponse != null) {
                        JSONObject resultjson = new JSONObject(stringResponse);
                        // A missing or non-numeric status throws JSONException, which is caught
                        // below and turned into the generic retry message.
                        int status = resultjson.getInt("status");
                        // Only a status equal to UrlConstants.RESULT_SUCCESS stores the result
                        // array; other codes return the server's message for display.
                        if (status == UrlConstants.RESULT_SUCCESS) {
                            subscriptionArray = resultjson.getJSONArray("result");
                            return "success";
                        } else {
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
                    // A fresh list is made on every success, so earlier results are never mixed
                    // in.
                    subscriptionBeanList = new ArrayList<>();

                    for (int i = 0; i < subscriptionArray.length(); i++) {
                        subscriptionBean = new Subscription();
                        // Each element must hold all four keys. One missing key throws, and the
                        // catch below shows Please Try again later instead of a partial list.
                        JSONObject json = subscriptionArray.getJSONObject(i);
                        subscriptionBean.setSubscriptionSectionId(json
                                .getLong("subscriptionSectionId"));
                        subscriptionBean.setDescription(json.getString("description"));
                        subscriptionBean.setSubscriptionLink(json.getString("subscriptionLink"));
                        subscriptionBean.setImageName(json.getString("imageName"));
                        subscriptionBeanList.add(subscriptionBean);
                    }
                    // An empty result array leaves the list at size zero and shows No Information
                    // Found.
                    if (subscriptionBeanList.size() > 0) {
                        homelistview.setAdapter(new ListViewAdapter(getActivity(),
                                subscriptionBeanList));
                    } else {
                        llResponse.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        tvResponse.setText("No Information Found");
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
            } catch (Exception e) {
                e.printStackTrace();
                llResponse.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvResponse.setText("Please Try again later");
            }
        }
    }


    /**
     * Adapter over the subscription beans. Each call to getView inflates a new row and does not
     * reuse convertView.
     */
    public class ListViewAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context context;
        ArrayList<Subscription> adptAllSubscription;

        public ListViewAdapter(Activity activity,
                               ArrayList<Subscription> adptAllSubscription) {
            context = activity;
            this.adptAllSubscription = adptAllSubscription;
        }

        @Override
        public int getCount() {
            // Counts the fragment's subscriptionBeanList, which is the same list onPostExecute
            // passes to the constructor.
            return subscriptionBeanList.size();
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

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(
                    R.layout.subscription_list_item, parent, false);
            try {
                ImageView ivSubscription = (ImageView) rowView
                        .findViewById(R.id.ivSubscription);

                TextView tvDescription = (TextView) rowView
                        .findViewById(R.id.tvDescription);
                TextView tvKnowMore = (TextView) rowView
                        .findViewById(R.id.tvKnowMore);


                tvDescription.setText(adptAllSubscription.get(position).getDescription());

                // The image name is percent-encoded as UTF-8 so that characters such as spaces fit
                // in the path. For example, a b.png becomes a+b.png, giving URL_IMAGE followed by
                // a+b.png/image.
                String encodeImageName = URLEncoder.encode(adptAllSubscription.get(position).getImageName(),
                        "utf-8");
                String imageURL = UrlConstants.URL_IMAGE+ encodeImageName + "/image";
                System.out.println("ImgURL :" + imageURL);

                // On Android, getString returns the text null for a JSON null, so these checks
                // hide Know More for a link that is null or empty. Every row is newly inflated, so
                // the button never needs to be shown again.
                if(adptAllSubscription.get(position).getSubscriptionLink().equalsIgnoreCase("null")||
                        adptAllSubscription.get(position).getSubscriptionLink().equals(null)||
                        adptAllSubscription.get(position).getSubscriptionLink().equalsIgnoreCase("")||
                        adptAllSubscription.get(position).getSubscriptionLink() == null ||
                        adptAllSubscription.get(position).getSubscriptionLink() == "null") {
                    tvKnowMore.setVisibility(View.GONE);
                }

                // Picasso shows the logo drawable until the image has loaded.
                Picasso.with(context).load(imageURL)
                        .placeholder(R.drawable.logo).into(ivSubscription);

                tvKnowMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uri.parse accepts any text, so a bad link fails at startActivity (for
                        // example when no app handles it), and the catch turns that into a toast.
                        try{
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adptAllSubscription.get(position).getSubscriptionLink()));
                            startActivity(browserIntent);
                        }catch(Exception e){
                            e.printStackTrace();
                            Toast.makeText(getActivity(),
                                    "Unable to process please try again later",
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            return rowView;

        }

    }
}
