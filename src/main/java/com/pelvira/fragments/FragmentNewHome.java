/*
 * Builds the home screen: tile images and slider pages select tabs in the host activity's
 * TabLayout, and when a connection is present three GET requests fill shared fields and update the
 * views from their callbacks. Slider entries land in slidImgList, which the pager adapter reads
 * directly and a Timer-driven Runnable pages through. The first entry of categoryList decides
 * where the study tile leads, and marquee texts are joined into one scrolling line. Three
 * AsyncTask classes repeat these flows with DefaultHttpClient, fetching in doInBackground and
 * updating views in onPostExecute. The views must be bound in onCreateView before any callback
 * touches them.
 */
package com.pelvira.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.pelvira.ActivityCommingSoon;
import com.pelvira.ActivityNotes;
import com.pelvira.ActivitySubcriberDetails;
import com.pelvira.AllQuestionTabActivity;
import com.pelvira.MainActivity;
import com.pelvira.R;
import com.pelvira.SubCategory;
import com.pelvira.bean.Category;
import com.pelvira.bean.MarqueeUpdate;
import com.pelvira.utils.ImagesArray;
import com.pelvira.utils.ScrollTextView;
import com.pelvira.utils.UrlConstants;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Acts as its own page listener and click listener. The page callbacks repaint the indicator dots,
 * while the View.OnClickListener implementation has an empty body, so each tile gets its own
 * anonymous listener in onCreateView.
 */
public class FragmentNewHome extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    PhotoViewAttacher mAttacher;
    TextView tvResponse;
    ProgressBar progressBar;
    ImageView ivCurrent, ivwiseTube, ivStudy, ivOnline, ivExam, ivExpert, ivInfo;
    TabLayout tabLayout;
    /**
     * Category beans from the last category response, cleared and refilled in the order the server
     * sent them. The study tile's listener reads index 0 when it is clicked, so it follows the
     * newest list rather than the one present when the listener was set.
     */
    ArrayList<Category> categoryList = new ArrayList<>();
    /**
     * Marquee beans from the last category response. The list is cleared before it is refilled,
     * and the texts of its entries are joined into the single marquee line.
     */
    ArrayList<MarqueeUpdate> marqueeList = new ArrayList<>();
    /**
     * Raw categoryList array of the last successful category response. In the AsyncTask path it
     * carries the data from doInBackground to onPostExecute.
     */
    JSONArray categoryArray;
    /**
     * Scratch beans reassigned on each parse-loop iteration; the lists keep the individual
     * objects, so reusing these fields does not overwrite entries already added.
     */
    MarqueeUpdate marqueeUpdate;
    Category categoryBean;
    Intent intent;
    ScrollTextView tvMarquee;
    /**
     * Holds only the marqList entries whose type is "marquee". Each successful category response
     * replaces it with a new array before filtering.
     */
    JSONArray marqueeArray = new JSONArray();
    JSONObject resultjson;
    /**
     * Raw "result" array of the last successful slider response; the AsyncTask path hands it from
     * doInBackground to onPostExecute through this field.
     */
    JSONArray sliderImagesList = new JSONArray();
    ImagesArray sliderImages;
    /**
     * Backing list of the slider. The adapter keeps this same instance as mResources, so its size
     * is the page count, and clearing or refilling it changes what getCount reports. The
     * auto-advance Runnable also wraps currentPage at its size.
     */
    ArrayList<ImagesArray> slidImgList = new ArrayList<>();
    private ViewPagerAdapter mAdapter;
    private ViewPager intro_images;
    LinearLayout pager_indicatior;
    private int[] mImageResources = {
            R.drawable.slider,
            R.drawable.exm,
            R.drawable.onlinetestheader
    };
    private String[] mTextResources = {};
    /**
     * Number of indicator dots built by setUiPageViewController, equal to the adapter's count at
     * that moment; both page callbacks loop up to it.
     */
    private int dotsCount;
    private ImageView[] dots;
    /**
     * Index the auto-advance shows next. It is post-incremented after each move and wraps to 0
     * once it equals the slide count.
     */
    int currentPage = 0;
    Timer timer;
    /**
     * With these values the first auto-advance runs 500 ms after scheduling and the next ones
     * every 6000 ms, so pages change every six seconds.
     */
    final long DELAY_MS = 500;
    final long PERIOD_MS = 6000;
    private static View view;
    ImagesArray imageBean;
    LinearLayout llResponse, llUiImages;
    SharedPreferences prefs;
    /**
     * Stored user id, or -1 when the preference is missing. It is appended as text to the
     * subscription URL, so a missing id requests the path ending in "-1".
     */
    Long userId;
    /**
     * Shared by all slider pages: every instantiateItem call overwrites it with that page's link.
     */
    String linkToClick;
    ImageView ivSubscribeNow;
    /**
     * Starts false and is set only from the "result" of a status-200 subscription response. The
     * non-200 branches read it to choose between showing the subscribe image and showing the
     * server message.
     */
    boolean userSubscribed;

    /**
     * Inflates the layout, binds every view field, wires the tiles and starts the network
     * requests. Any exception in this block, such as a host that is not a MainActivity, is printed
     * and the rest of the setup is skipped, but the inflated view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_home, container, false);
        try {
            // Keeps the soft keyboard hidden while this screen is shown.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // The TabLayout lives in the host activity, not in this fragment's layout, so tile
            // clicks switch the activity's tabs. The cast throws if the host is another activity.
            tabLayout = (TabLayout) ((MainActivity) getActivity()).findViewById(R.id.tablayout);
            pager_indicatior = (LinearLayout) view.findViewById(R.id.viewPagerCountDots);
            intro_images = (ViewPager) view.findViewById(R.id.pager_introduction);
            llResponse = (LinearLayout) view.findViewById(R.id.llResponse);
            llUiImages = (LinearLayout) view.findViewById(R.id.llUiImages);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            tvResponse = (TextView) view.findViewById(R.id.tvResponse);
            tvMarquee = null;
            tvMarquee = (ScrollTextView) view.findViewById(R.id.tvMarquee);
            ivwiseTube = (ImageView) view.findViewById(R.id.ivwiseTube);
            ivStudy = (ImageView) view.findViewById(R.id.ivStudy);
            ivOnline = (ImageView) view.findViewById(R.id.ivOnline);
            ivCurrent = (ImageView) view.findViewById(R.id.ivCurrent);
            ivExam = (ImageView) view.findViewById(R.id.ivExam);
            ivExpert = (ImageView) view.findViewById(R.id.ivExpert);
            ivInfo = (ImageView) view.findViewById(R.id.ivInfo);
            ivSubscribeNow = (ImageView) view.findViewById(R.id.ivSubscribeNow);
            prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            userId = prefs.getLong("user_id", -1);
            System.out.println("UID iS" + userId);
            // The networking library is set up here, before the first AndroidNetworking.get below
            // uses it.
            AndroidNetworking.initialize(getActivity());

            // Tiles map to tab indices: online 1, current 2, exam 3, wiseTube 4, expert 5, info 6.
            // getTabAt returns null for an index the TabLayout doesn't have, and select would then
            // throw inside the click. The Tab field is reassigned on each click.
            ivOnline.setOnClickListener(new View.OnClickListener() {
                TabLayout.Tab tab = null;

                @Override
                public void onClick(View v) {
                    System.out.println("clicked on img 2222");
                    tab = tabLayout.getTabAt(1);
                    tab.select();
                }
            });

            ivCurrent.setOnClickListener(new View.OnClickListener() {
                TabLayout.Tab tab = null;

                @Override
                public void onClick(View v) {
                    tab = tabLayout.getTabAt(2);
                    tab.select();
                }
            });
            ivwiseTube.setOnClickListener(new View.OnClickListener() {
                TabLayout.Tab tab = null;

                @Override
                public void onClick(View v) {
                    tab = tabLayout.getTabAt(4);
                    tab.select();
                }
            });

            ivExam.setOnClickListener(new View.OnClickListener() {
                TabLayout.Tab tab = null;

                @Override
                public void onClick(View v) {
                    tab = tabLayout.getTabAt(3);
                    tab.select();
                }
            });

            ivExpert.setOnClickListener(new View.OnClickListener() {
                TabLayout.Tab tab = null;

                @Override
                public void onClick(View v) {
                    System.out.println("clicked on img 2222");
                    tab = tabLayout.getTabAt(5);
                    tab.select();
                }
            });

            ivInfo.setOnClickListener(new View.OnClickListener() {
                TabLayout.Tab tab = null;

                @Override
                public void onClick(View v) {
                    System.out.println("clicked on img 2222");
                    tab = tabLayout.getTabAt(6);
                    tab.select();
                }
            });

            // The three requests are sent one after another without waiting, so their callbacks
            // may run in any order. Each works on its own data, but several of them change
            // llResponse and progressBar. When offline, no request is sent.
            if (UrlConstants.haveNetworkConnection(getActivity())) {
                System.out.println("Called Home Service");
                getSubscibtionDetails(getActivity(), userId);
                getsliderImages();
                getAllCategories(getActivity());
            } else {
                // Offline state: the message panel replaces the tile images and the spinner is
                // hidden.
                llResponse.setVisibility(View.VISIBLE);
                llUiImages.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                tvResponse.setText("No Internet");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned even when setup threw partway through, so the screen can appear with some views
        // unwired.
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The slider's Timer would go on posting to this view's pager; a new view starts its own.
        if (timer != null) timer.cancel();
    }

    /**
     * Builds one dot per adapter page in pager_indicatior and highlights the first. mAdapter must
     * be set and hold at least one page, or dots[0] throws. Existing children of the indicator are
     * kept, so a second call appends another set of dots. Example: three slides give dots 0 to 2,
     * with dot 0 selected.
     */
    private void setUiPageViewController() {

        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];
        System.out.println("count dots " + dotsCount);
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(getActivity());
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Four pixels of space on each side of every dot; setMargins takes pixels, not dp.
            params.setMargins(4, 0, 4, 0);
            pager_indicatior.addView(dots[i], params);
        }
        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    /**
     * Unselects every dot, then selects dots[position]. During a drag, ViewPager reports the left
     * page as position. The dots must already be built, and position must be below dotsCount, or
     * the array access throws.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
        }
        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    /**
     * Same repaint as onPageScrolled, for the page that has become current.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
        }
        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Pager adapter whose pages are views inflated from pager_item_list, one per ImagesArray in
     * the list it is given; in this file that list is slidImgList itself.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        private Context mContext;
        private ArrayList<ImagesArray> mResources;
        private String[] stringArray;

        /**
         * The list is stored by reference, so later changes to it show up in getCount.
         */
        public ViewPagerAdapter(Context mContext, ArrayList<ImagesArray> resources, String[] stringArray) {
            this.mContext = mContext;
            this.mResources = resources;
            this.stringArray = stringArray;
        }

        /**
         * Page count read live from the shared list; with three slides the pager offers pages 0 to
         * 2.
         */
        @Override
        public int getCount() {
            return mResources.size();
        }

        /**
         * instantiateItem returns the inflated page view as its key, so an identity comparison is
         * enough. The cast requires the root of pager_item_list to be a LinearLayout, or it
         * throws.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((LinearLayout) object);
        }

        /**
         * Inflates one page, starts loading its image and attaches a click listener that captures
         * position. The pager shows only what instantiateItem adds to container, so the addView
         * below is required.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.pager_item_list, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.img_pager_item);
            // The image URL is the prefix, the name, then "/image": a name of "a1.png" gives
            // URL_IMAGE + "a1.png/image". String.valueOf turns a null name into the text "null".
            String imageUrlPrefix = UrlConstants.URL_IMAGE;
            String receivedImageName = String.valueOf(mResources.get(position).getImageName());
            linkToClick = mResources.get(position).getSliderLink();
            System.out.println("my mResources  " + receivedImageName);
            // Picasso shows the bundled slider drawable as a placeholder and loads the remote
            // image into the page asynchronously.
            Picasso.with(getActivity()).load(imageUrlPrefix + receivedImageName + "/image").placeholder(R.drawable.slider).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    System.out.println("clicked on img");
                    // neighbouring pages overwrite the field, so take the link of the clicked page
                    linkToClick = mResources.get(position).getSliderLink();
                    // Slider links map to tab indices, compared ignoring case: onlinetest 1,
                    // updates 2, examalerts 3, expertspeak 5, information 6. Any other value does
                    // nothing, including the text "null" for a JSON null.
                    if (linkToClick.equalsIgnoreCase("onlinetest")) {
                        System.out.println("clicked on img 11");
                        tabLayout.getTabAt(1).select();
                    }
                    else if (linkToClick.equalsIgnoreCase("updates")) {
                        System.out.println("clicked on img 22");
                        tabLayout.getTabAt(2).select();
                    }else if (linkToClick.equalsIgnoreCase("examalerts")) {
                        System.out.println("clicked on img 33");
                        tabLayout.getTabAt(3).select();
                    }
                    else if (linkToClick.equalsIgnoreCase("expertspeak")) {
                        System.out.println("clicked on img 44");
                        tabLayout.getTabAt(5).select();
                    }else if (linkToClick.equalsIgnoreCase("information")) {
                        System.out.println("clicked on img 55");
                        tabLayout.getTabAt(6).select();
                    }
                }
            });

            container.addView(view);
            return view;
        }

        /**
         * Removes the page view that instantiateItem added; the same LinearLayout cast applies.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

    /**
     * Fetches slider entries and, on status "200", rebuilds slidImgList, installs a new adapter
     * and starts the auto-advance Timer. Only the content-type header is sent. The panel
     * llResponse is shown first, and nothing in this method hides it again.
     */
    private void getsliderImages() {


        llResponse.setVisibility(View.VISIBLE);
        Log.e("api name>>", UrlConstants.URL_SLIDER_IMAGES);
        AndroidNetworking.get(UrlConstants.URL_SLIDER_IMAGES)
                .addHeaders("Content-type", "application/json")
                .setTag("test")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString also returns a numeric status as text, so both 200 and
                            // "200" pass the check below. A missing status throws, and the outer
                            // catch drops the response without changing any view.
                            String status = response.getString("status");
                            if (status.equalsIgnoreCase("200")) {
                                JSONObject resultJson = new JSONObject();
                                sliderImagesList = response.getJSONArray("result");
                                try {
                                    slidImgList.clear();
                                    for (int i = 0; i < sliderImagesList.length(); i++) {
                                        imageBean = new ImagesArray();
                                        JSONObject jsonObject = sliderImagesList.getJSONObject(i);
                                        imageBean.setImageName(jsonObject.getString("imageName"));
                                        imageBean.setSliderLink(jsonObject.getString("sliderLink"));
                                        // slidImgList is cleared before this loop, so each
                                        // successful response replaces the images. If a key is
                                        // missing, getString throws, the images read so far stay
                                        // in the list, and no adapter is set.
                                        slidImgList.add(imageBean);
                                    }

                                    // Only a non-empty list gets an adapter and a Timer. With zero
                                    // slides no Timer is created, so onDestroyView has to check
                                    // timer for null.
                                    if (slidImgList.size() > 0) {
                                        // Each successful response sets a fresh adapter over the
                                        // same slidImgList instance.
                                        mAdapter = new ViewPagerAdapter(getActivity(), slidImgList, mTextResources);
                                        intro_images.setAdapter(mAdapter);
                                        // new Handler() binds to the Looper of the thread running
                                        // this callback, so Update runs there; the Timer thread
                                        // only posts it.
                                        final Handler handler = new Handler();
                                        final Runnable Update = new Runnable() {
                                            public void run() {
                                                // Wraparound with three slides: currentPage values
                                                // 0, 1 and 2 show pages 0, 1 and 2. At 3 it is reset
                                                // to 0 before the call, giving 0, 1, 2, 0 and so on,
                                                // each move smooth-scrolled.
                                                if (currentPage == slidImgList.size()) {
                                                    currentPage = 0;

                                                }
                                                intro_images.setCurrentItem(currentPage++, true);
                                            }
                                        };

                                        // The Timer runs on its own thread and keeps posting
                                        // Update every PERIOD_MS until it is cancelled in
                                        // onDestroyView.
                                        timer = new Timer(); // This will create a new Thread
                                        timer.schedule(new TimerTask() { // task to be scheduled
                                            @Override
                                            public void run() {
                                                handler.post(Update);
                                            }
                                        }, DELAY_MS, PERIOD_MS);
                                    } else {
                                        System.out.println("setting img adpt failed");
                                        // An empty result array shows the panel with "No Category
                                        // Found" and hides the spinner. The pager keeps whatever
                                        // adapter it already had.
                                        llResponse.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        tvResponse.setText("No Category Found");
                                    }
                                    System.out.println("after getter setter " + sliderImages);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A non-200 status reads the message but shows nothing, so the
                                // slider keeps its last state. A missing message throws into the
                                // catch below.
                                String result_message1 = response.getString("message");
                            }
                        } catch (Exception e) {
                            // Any failure, including a missing key, is logged with empty text
                            // only.
                            Log.e("", "");
                        }
                    }

                    // Network errors leave the slider and the panel as they were.
                    @Override
                    public void onError(ANError error) {
                    }
                });
    }

    /**
     * Blocking variant of the slider request. doInBackground fetches the data, stores the "result"
     * array in sliderImagesList and returns "success" or a message. onPostExecute then parses it
     * on the main thread with the same steps as getsliderImages.
     */
    private class getSliderImages extends AsyncTask<String, String, String> {
        Activity activity;

        public getSliderImages(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // When offline this returns "NO NETWORK". Any exception during the request or the
            // parsing falls through to "Please Try again later".
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {
                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    HttpGet httpget = new HttpGet(UrlConstants.URL_SLIDER_IMAGES);
                    httpget.setHeader("Content-type", "application/json");
                    System.out.println("Slider Image Hit " + UrlConstants.URL_SLIDER_IMAGES);
                    HttpResponse response = httpclient.execute(httpget);
                    // The whole response body is read into one string before parsing, so a body
                    // that is not JSON fails at the JSONObject constructor.
                    String responce = EntityUtils.toString(response.getEntity());
                    System.out.println("responce" + responce);
                    if (responce != null) {

                        JSONObject jobject = new JSONObject(responce);
                        // getInt accepts 200 as a number or as the text "200". Any other status
                        // returns the server's message instead.
                        if (jobject.getInt("status") == 200) {
                            JSONObject resultJson = new JSONObject();
                            sliderImagesList = jobject.getJSONArray("result");
                            System.out.println("slider Images > " + sliderImagesList);
                            return "success";
                        } else {
                            return jobject.getString("message");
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

            // Only a result equal to "success", ignoring case, is acted on. Every other result,
            // including "NO NETWORK", leaves the slider untouched.
            if (result.equalsIgnoreCase("success")) {
                try {
                    slidImgList.clear();
                    for (int i = 0; i < sliderImagesList.length(); i++) {
                        imageBean = new ImagesArray();
                        JSONObject jsonObject = sliderImagesList.getJSONObject(i);
                        imageBean.setImageName(jsonObject.getString("imageName"));
                        imageBean.setSliderLink(jsonObject.getString("sliderLink"));
                        slidImgList.add(imageBean);
                    }

                    if (slidImgList.size() > 0) {
                        mAdapter = new ViewPagerAdapter(getActivity(), slidImgList, mTextResources);
                        intro_images.setAdapter(mAdapter);
                        final Handler handler = new Handler();
                        final Runnable Update = new Runnable() {
                            public void run() {
                                if (currentPage == slidImgList.size()) {
                                    currentPage = 0;

                                }
                                intro_images.setCurrentItem(currentPage++, true);
                            }
                        };

                        timer = new Timer(); // This will create a new Thread
                        timer.schedule(new TimerTask() { // task to be scheduled
                            @Override
                            public void run() {
                                handler.post(Update);
                            }
                        }, DELAY_MS, PERIOD_MS);
                    } else {
                        System.out.println("setting img adpt failed");
                        llResponse.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        tvResponse.setText("No Category Found");
                    }
                    System.out.println("after getter setter " + sliderImages);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onPostExecute(result);
            }
        }
    }

    /**
     * Sends the category request with HTTP Basic credentials, then fills categoryList, wires the
     * study tile to the first category and fills the marquee from the response. The activity
     * parameter is used only for toasts.
     */
    private void getAllCategories(Activity activity) {
        //BASIC AUTH
        String mblForAuth = prefs.getString("user_mobile", null);
        System.out.println("mblForAuth : " + mblForAuth);
        // The credentials are the stored mobile and the ANDROID_ID joined by a colon. If no mobile
        // is stored, the concatenation puts the text "null" before the colon.
        String androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String Auth = mblForAuth + ":" + androidId;
        // Base64 with NO_WRAP keeps the encoded value on one line, as a single header value needs.
        String auth_header = "Basic " + Base64.encodeToString((Auth).getBytes(), Base64.NO_WRAP);
        Log.e("api name>>", UrlConstants.URL_CATEGORY);
        AndroidNetworking.get(UrlConstants.URL_CATEGORY)
                .addHeaders("Authorization", auth_header)
                .addHeaders("Content-type", "application/json")
                .setTag("test")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(">>Catergory", response.toString());
                        try {
                            // Both keys are read before branching, so a response without a message
                            // throws and lands in the final catch without updating the views.
                            String status = response.getString("status");
                            String message = response.getString("message");
                            if (status.equalsIgnoreCase("200")) {
                                // The 200 branch needs a result object that holds both the
                                // categoryList and marqList arrays; if either is missing, it
                                // throws the same way.
                                JSONObject resultJson = response.getJSONObject("result");
                                categoryArray = resultJson.getJSONArray("categoryList");
                                JSONArray marqueeListJsonArray = resultJson.getJSONArray("marqList");
                                marqueeArray = new JSONArray();

                                if (marqueeListJsonArray.length() != 0) {
                                    for (int j = 0; j < marqueeListJsonArray.length(); j++) {
                                        JSONObject jsonObjectMarqueArray = marqueeListJsonArray.getJSONObject(j);
                                        // Only entries whose type is exactly "marquee" are kept,
                                        // since the switch is case-sensitive. marqueeArray is
                                        // renewed above, so only this response's entries show.
                                        switch (jsonObjectMarqueArray.getString("type")) {
                                            case "marquee":
                                                marqueeArray.put(marqueeListJsonArray.getJSONObject(j));
                                                break;
                                        }
                                    }
                                }

                                // If both lists are empty, "No Data Found" is shown. Otherwise
                                // categories and marquee are handled separately, so either one may
                                // be empty while the other is shown.
                                if (marqueeArray.length() == 0 && categoryArray.length() == 0) {
                                    llResponse.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    tvResponse.setText("No Data Found");
                                } else {

                                    // Each category must carry all nine keys read below. getLong
                                    // and getBoolean throw on a missing or unconvertible value,
                                    // which stops the loop with categoryList only partly refilled.
                                    if (categoryArray.length() > 0) {
                                        categoryList.clear();
                                        for (int i = 0; i < categoryArray.length(); i++) {
                                            categoryBean = new Category();
                                            JSONObject jsonObject = categoryArray.getJSONObject(i);
                                            System.out.println("category names" + jsonObject.getString("name"));
                                            categoryBean.setCategoryId(jsonObject.getLong("categoryId"));
                                            categoryBean.setName(jsonObject.getString("name"));
                                            categoryBean.setParent(jsonObject.getString("parent"));
                                            categoryBean.setCategoryPath(jsonObject.getString("categoryPath"));
                                            categoryBean.setHas_child(jsonObject.getBoolean("has_child"));
                                            categoryBean.setImageName(jsonObject.getString("imageName"));
                                            categoryBean.setHasNotes(jsonObject.getBoolean("has_notes"));
                                            categoryBean.setAmount(jsonObject.getString("subCategoryAmount"));
                                            categoryBean.setActiveStatus(jsonObject.getBoolean("activeStatus"));
                                            System.out.println("ActiveStatus of Category : >" + jsonObject.getBoolean("activeStatus"));
                                            categoryList.add(categoryBean);
                                        }
                                        System.out.println("my main category" + categoryList);
                                        if (categoryList.size() > 0) {
                                            // setOnClickListener replaces any earlier listener, so
                                            // the latest response decides what the study tile
                                            // does. On click, the first category picks the screen:
                                            // inactive goes to ActivityCommingSoon, then notes to
                                            // ActivityNotes, then children to SubCategory, and
                                            // anything else to AllQuestionTabActivity.
                                            ivStudy.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Log.e(">>", categoryList.get(0).getCategoryPath().toString());
                                                    System.out.println("ActiveStatusFalse : " + categoryList.get(0).getName());
                                                    System.out.println("CatIdMain : " + categoryList.get(0).getCategoryId());
                                                    if (!categoryList.get(0).isActiveStatus()) {
                                                        System.out.println("ActiveStatusFalse : " + categoryList.get(0).isActiveStatus());
                                                        Intent intent = new Intent(getActivity(), ActivityCommingSoon.class);
                                                        // If the target activity is already in the task,
                                                        // FLAG_ACTIVITY_CLEAR_TOP closes the activities
                                                        // above it.
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        intent.putExtra("catName", categoryList.get(0).getCategoryPath());
                                                        startActivity(intent);
                                                    } else {
                                                        if (categoryList.get(0).isHasNotes()) {
                                                            Intent intent = new Intent(getActivity(), ActivityNotes.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            // ActivityNotes, like the subcategory and question
                                                            // screens, gets the numeric id as a string.
                                                            intent.putExtra("catId", String.valueOf(categoryList.get(0).getCategoryId()));
                                                            startActivity(intent);
                                                        } else if (categoryList.get(0).isHas_child()) {
                                                            Intent intent = new Intent(getActivity(), SubCategory.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            System.out.println("CatMName" + categoryList.get(0).getName());
                                                            intent.putExtra("catName", categoryList.get(0).getCategoryPath());
                                                            intent.putExtra("catId", String.valueOf(categoryList.get(0).getCategoryId()));
                                                            intent.putExtra("amount", String.valueOf(categoryList.get(0).getAmount()));
                                                            intent.putExtra("mainCatId", String.valueOf(categoryList.get(0).getCategoryId()));
                                                            intent.putExtra("fromPage", "Category");
                                                            startActivity(intent);
                                                        } else {
                                                            intent = new Intent(getActivity(), AllQuestionTabActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            intent.putExtra("catId", String.valueOf(categoryList.get(0).getCategoryId()));
                                                            startActivity(intent);
                                                        }
                                                    }
                                                }
                                            });
                                        } else {
                                            llResponse.setVisibility(View.VISIBLE);
                                            progressBar.setVisibility(View.GONE);
                                            ivStudy.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // If there are no categories but marquee entries exist,
                                        // the panel shows "No Category Found" and a toast repeats
                                        // it, while the marquee below still runs.
                                        llResponse.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        tvResponse.setText("No Category Found");
                                        Toast.makeText(activity, "No Category Found", Toast.LENGTH_LONG).show();
                                    }

                                    // marqueeArray is already filtered to type "marquee", so the
                                    // case-insensitive check below keeps every entry. Each entry
                                    // needs marqueeId, text, type and subType, or the loop throws.
                                    if (marqueeArray.length() > 0) {
                                        marqueeList.clear();
                                        for (int i = 0; i < marqueeArray.length(); i++) {
                                            marqueeUpdate = new MarqueeUpdate();
                                            JSONObject jsonObject = marqueeArray.getJSONObject(i);
                                            if (jsonObject.getString("type").equalsIgnoreCase("marquee")) {
                                                marqueeUpdate.setMarqueeId(jsonObject.getLong("marqueeId"));
                                                marqueeUpdate.setText(jsonObject.getString("text"));
                                                marqueeUpdate.setType(jsonObject.getString("type"));
                                                marqueeUpdate.setSubType(jsonObject.getString("subType"));
                                                marqueeList.add(marqueeUpdate);
                                            }
                                        }

                                        if (marqueeList.size() > 0) {

                                            // Texts are joined with single spaces and padded on
                                            // both ends: texts "A" and "B" give " A B ", which
                                            // becomes "  A B  " after the second wrap. The result
                                            // is parsed as HTML, so markup inside a text is
                                            // rendered rather than shown.
                                            String msg = " ";
                                            for (int i = 0; i < marqueeList.size(); i++) {
                                                msg = msg + marqueeList.get(i).getText() + " ";
                                            }
                                            System.out.println("marquee" + msg);
                                            tvMarquee.setText(Html.fromHtml(" " + msg + " "));
                                            tvMarquee.setRndDuration(11000);
                                            tvMarquee.startScroll();

                                        } else {
                                            // With no entries, the marquee view is removed from
                                            // the layout and a toast says so.
                                            tvMarquee.setVisibility(View.GONE);
                                            Toast.makeText(activity, "No marquee found", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        tvMarquee.setVisibility(View.GONE);
                                        Toast.makeText(activity, "No marquee found", Toast.LENGTH_LONG).show();
                                    }

                                }
                            } else if (message.equalsIgnoreCase("NO NETWORK")) {
                                // On a non-200 reply the panel is shown. The text "NO NETWORK" is
                                // shown as is; the other messages go through the check below.
                                llResponse.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                tvResponse.setText(message);
                            } else {
                                llResponse.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                // The text "null", which org.json returns for a JSON null message,
                                // is replaced by a generic retry message; any other message is
                                // shown verbatim.
                                if (message.equals(null) || message.equalsIgnoreCase("null")) {
                                    tvResponse.setText("Unable to process try again later");
                                } else {
                                    tvResponse.setText(message);
                                }
                            }

                        } catch (Exception e) {
                            // Parse errors are only logged, so the views keep whatever state they
                            // had.
                            Log.e(">>CatergoryError", e.toString());
                        }
                    }

                    // Errors reported by the networking library show the panel with a retry text
                    // and hide the spinner.
                    @Override
                    public void onError(ANError error) {
                        llResponse.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        tvResponse.setText("Please Try again later");
                    }
                });
    }

    /**
     * Asks the server whether userId is subscribed and toggles the subscribe image. Example:
     * userId 42 requests URL_SUBSCRIPTION_DETAILS_OF_FRAGMENT + "42". Any response that arrives
     * shows the panel and hides the spinner.
     */
    private void getSubscibtionDetails(Activity activity, Long userId) {
        llResponse.setVisibility(View.VISIBLE);
        Log.e("api name>>", UrlConstants.URL_SUBSCRIPTION_DETAILS_OF_FRAGMENT + userId);
        AndroidNetworking.get(UrlConstants.URL_SUBSCRIPTION_DETAILS_OF_FRAGMENT + userId)
                .addHeaders("Content-type", "application/json")
                .setTag("test")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        llResponse.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        Log.e(">>Subscribe", response.toString());
                        try {
                            JSONObject resultJson = new JSONObject(response.toString());
                            String status = resultJson.getString("status");
                            String message = resultJson.getString("message");
                            // Status 200 stores "result" in userSubscribed and then hides the
                            // subscribe image. A missing or non-boolean result throws first, so
                            // the image is not hidden.
                            if (status.equalsIgnoreCase("200")) {
                                userSubscribed = resultJson.getBoolean("result");
                                ivSubscribeNow.setVisibility(View.GONE);
                            } else {
                                // On another status, the flag from an earlier 200 reply in this
                                // fragment decides. If it is still false, the subscribe image is
                                // shown and opens ActivitySubcriberDetails. If it is true, the
                                // message goes to the panel, with the text "null" replaced by a
                                // generic one.
                                if (!userSubscribed) {
                                    ivSubscribeNow.setVisibility(View.VISIBLE);
                                    ivSubscribeNow.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), ActivitySubcriberDetails.class);
                                            startActivity(intent);
                                        }
                                    });
                                } else {

                                    if (message.equalsIgnoreCase("NO NETWORK")) {
                                        llResponse.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        tvResponse.setText(message);
                                    } else {
                                        llResponse.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        if (message.equals(null) || message.equalsIgnoreCase("null")) {
                                            tvResponse.setText("Unable to process, try again later");
                                        } else {
                                            System.out.println("visibility is for subscription");
                                            tvResponse.setText(message);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Errors, including a missing status or message, are logged with empty
                            // text and leave the image as it was.
                            Log.e("", "");
                        }
                    }

                    // A failed request changes nothing, so the subscribe image keeps the
                    // visibility it has in the layout.
                    @Override
                    public void onError(ANError error) {
                    }
                });

    }

    /**
     * Blocking variant of getAllCategories. doInBackground sends the same Basic credentials and
     * leaves categoryArray and marqueeArray in fields. onPostExecute turns them into the same
     * views and the same study-tile navigation.
     */
    private class GetAllCategories extends AsyncTask<String, String, String> {
        Activity activity;

        public GetAllCategories(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Shows the panel while the request runs. onPostExecute hides it first and shows it
            // again only in the empty and error cases.
            llResponse.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {
                    DefaultHttpClient httpclient = new DefaultHttpClient();

                    HttpGet httpget = new HttpGet(UrlConstants.URL_CATEGORY);
                    // The prefs and userId fields are reloaded here on the worker thread,
                    // overwriting the values set in onCreateView.
                    prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                    String mblForAuth = prefs.getString("user_mobile", null);
                    userId = prefs.getLong("user_id", -1);
                    System.out.println("mblForAuth : " + mblForAuth);
                    String androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    String Auth = mblForAuth + ":" + androidId;
                    String auth_header = "Basic " + Base64.encodeToString((Auth).getBytes(), Base64.NO_WRAP);
                    httpget.setHeader("Authorization", auth_header);
                    //Header
                    httpget.setHeader("Content-type", "application/json");
                    HttpResponse response = httpclient.execute(httpget);
                    String responce = EntityUtils.toString(response.getEntity());
                    System.out.println("responece is wrong" + responce.toString());
                    // This request branches on the HTTP status line, not on a status key in the
                    // body as the others do.
                    int statusCode = response.getStatusLine().getStatusCode();

                    if (responce != null) {
                        // HTTP 200 requires a result object with both arrays and returns "success"
                        // after filtering marqList. Status 401 returns from neither branch and
                        // reaches the generic "Please Try again later" below.
                        if (statusCode == 200) {
                            resultjson = new JSONObject(responce);
                            JSONObject resultPartJSon = resultjson.getJSONObject("result");
                            categoryArray = resultPartJSon.getJSONArray("categoryList");
                            JSONArray marqueeListJsonArray = resultPartJSon.getJSONArray("marqList");
                            marqueeArray = new JSONArray();

                            if (marqueeListJsonArray.length() != 0) {
                                for (int j = 0; j < marqueeListJsonArray.length(); j++) {
                                    JSONObject jsonObjectMarqueArray = marqueeListJsonArray.getJSONObject(j);
                                    switch (jsonObjectMarqueArray.getString("type")) {
                                        case "marquee":
                                            marqueeArray.put(marqueeListJsonArray.getJSONObject(j));
                                            break;
                                    }
                                }
                            }
                            return "success";
                        } else if (statusCode != 401) {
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
            // Hides the panel first; the empty and error branches below show it again.
            llResponse.setVisibility(View.GONE);
            super.onPostExecute(result);
            try {

                // Same three-way handling as the category callback: "success" builds the views,
                // "NO NETWORK" is shown as is, and any other result becomes the panel text, with
                // the text "null" replaced.
                if (result.equalsIgnoreCase("success")) {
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
                                System.out.println("category names" + jsonObject.getString("name"));
                                categoryBean.setCategoryId(jsonObject.getLong("categoryId"));
                                categoryBean.setName(jsonObject.getString("name"));
                                categoryBean.setParent(jsonObject.getString("parent"));
                                categoryBean.setCategoryPath(jsonObject.getString("categoryPath"));
                                categoryBean.setHas_child(jsonObject.getBoolean("has_child"));
                                categoryBean.setImageName(jsonObject.getString("imageName"));
                                categoryBean.setHasNotes(jsonObject.getBoolean("has_notes"));
                                categoryBean.setAmount(jsonObject.getString("subCategoryAmount"));
                                categoryBean.setActiveStatus(jsonObject.getBoolean("activeStatus"));
                                System.out.println("ActiveStatus of Category : >" + jsonObject.getBoolean("activeStatus"));
                                categoryList.add(categoryBean);
                            }
                            System.out.println("my main category" + categoryList);
                            if (categoryList.size() > 0) {
                                ivStudy.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Log.e(">>", categoryList.get(0).getCategoryPath().toString());
                                        System.out.println("ActiveStatusFalse : " + categoryList.get(0).getName());
                                        System.out.println("CatIdMain : " + categoryList.get(0).getCategoryId());
                                        if (!categoryList.get(0).isActiveStatus()) {
                                            System.out.println("ActiveStatusFalse : " + categoryList.get(0).isActiveStatus());
                                            Intent intent = new Intent(getActivity(), ActivityCommingSoon.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra("catName", categoryList.get(0).getCategoryPath());
                                            startActivity(intent);
                                        } else {
                                            if (categoryList.get(0).isHasNotes()) {
                                                Intent intent = new Intent(getActivity(), ActivityNotes.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intent.putExtra("catId", categoryList.get(0).getCategoryPath());
                                                startActivity(intent);
                                            } else if (categoryList.get(0).isHas_child()) {
                                                Intent intent = new Intent(getActivity(), SubCategory.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                System.out.println("CatMName" + categoryList.get(0).getName());
                                                intent.putExtra("catName", categoryList.get(0).getCategoryPath());
                                                intent.putExtra("catId", String.valueOf(categoryList.get(0).getCategoryId()));
                                                intent.putExtra("amount", String.valueOf(categoryList.get(0).getAmount()));
                                                intent.putExtra("mainCatId", String.valueOf(categoryList.get(0).getCategoryId()));
                                                intent.putExtra("fromPage", "Category");
                                                startActivity(intent);
                                            } else {
                                                intent = new Intent(getActivity(), AllQuestionTabActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intent.putExtra("catId", String.valueOf(categoryList.get(0).getCategoryId()));
                                                startActivity(intent);
                                            }
                                        }
                                    }
                                });
                            } else {
                                llResponse.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                ivStudy.setVisibility(View.GONE);
                            }
                        } else {
                            llResponse.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            tvResponse.setText("No Category Found");
                            Toast.makeText(activity, "No Category Found", Toast.LENGTH_LONG).show();
                        }

                        if (marqueeArray.length() > 0) {
                            marqueeList.clear();
                            for (int i = 0; i < marqueeArray.length(); i++) {
                                marqueeUpdate = new MarqueeUpdate();
                                JSONObject jsonObject = marqueeArray.getJSONObject(i);
                                if (jsonObject.getString("type").equalsIgnoreCase("marquee")) {
                                    marqueeUpdate.setMarqueeId(jsonObject.getLong("marqueeId"));
                                    marqueeUpdate.setText(jsonObject.getString("text"));
                                    marqueeUpdate.setType(jsonObject.getString("type"));
                                    marqueeUpdate.setSubType(jsonObject.getString("subType"));
                                    marqueeList.add(marqueeUpdate);
                                }
                            }

                            if (marqueeList.size() > 0) {

                                String msg = " ";
                                for (int i = 0; i < marqueeList.size(); i++) {
                                    msg = msg + marqueeList.get(i).getText() + " ";
                                }
                                System.out.println("marquee" + msg);
                                tvMarquee.setText(Html.fromHtml(" " + msg + " "));
                                tvMarquee.setRndDuration(11000);
                                tvMarquee.startScroll();

                            } else {
                                tvMarquee.setVisibility(View.GONE);
                                Toast.makeText(activity, "No marquee found", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            tvMarquee.setVisibility(View.GONE);
                            Toast.makeText(activity, "No marquee found", Toast.LENGTH_LONG).show();
                        }

                    }
                } else if (result.equalsIgnoreCase("NO NETWORK")) {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(result);
                } else {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    if (result.equals(null) || result.equalsIgnoreCase("null")) {
                        tvResponse.setText("Unable to process try again later");
                    } else {
                        tvResponse.setText(result);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blocking variant of getSubscibtionDetails. doInBackground stores the subscription flag and
     * returns "success" or the server message, and onPostExecute toggles the subscribe image.
     */
    private class GetSubscribtionDetails extends AsyncTask<String, String, String> {
        Activity activity;
        /**
         * This userId shadows the fragment's field, so the request uses the value passed to the
         * constructor.
         */
        Long catIdTocheck, userId;

        public GetSubscribtionDetails(Activity activity, Long userId) {
            this.userId = userId;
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
                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    HttpGet httppost = new HttpGet(UrlConstants.URL_SUBSCRIPTION_DETAILS_OF_FRAGMENT + userId);
                    //Header
                    httppost.setHeader("Content-type", "application/json");
                    HttpResponse response = httpclient.execute(httppost);
                    String responce = EntityUtils.toString(response.getEntity());
                    if (responce != null) {
                        System.out.println("Calling Url is for subscription " + UrlConstants.URL_SUBSCRIPTION_DETAILS_OF_FRAGMENT + userId);
                        JSONObject jobject = new JSONObject(responce);
                        // getInt accepts the status as a number or as text. On 200, the result
                        // flag is written to the shared userSubscribed field from the worker
                        // thread before returning.
                        if (jobject.getInt("status") == 200) {
                            userSubscribed = jobject.getBoolean("result");
                            System.out.println("UserSubcription isqwerfgthj " + userSubscribed);
                            return "success";
                        } else {
                            return jobject.getString("message");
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

            super.onPostExecute(result);
            try {
                // "success" hides the subscribe image. Other results use userSubscribed as the
                // callback does: false shows the image linked to ActivitySubcriberDetails, and
                // true shows the result text in the panel.
                if (result.equalsIgnoreCase("success")) {
                    System.out.println("shoiukd gone");
                    ivSubscribeNow.setVisibility(View.GONE);
                } else {
                    if (!userSubscribed) {
                        ivSubscribeNow.setVisibility(View.VISIBLE);
                        ivSubscribeNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), ActivitySubcriberDetails.class);
                                startActivity(intent);
                            }
                        });
                    } else {

                        if (result.equalsIgnoreCase("NO NETWORK")) {
                            llResponse.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            tvResponse.setText(result);
                        } else {
                            llResponse.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            if (result.equals(null) || result.equalsIgnoreCase("null")) {
                                tvResponse.setText("Unable to process, try again later");
                            } else {
                                System.out.println("visibility is for subscription");
                                tvResponse.setText(result);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception here, such as a view not yet bound, is only printed, and the image
                // keeps its current visibility.
                e.printStackTrace();
            }
        }
    }
}
