/*
 * Shows the child categories of one category, fetched from the server, and sends each tap to the
 * matching screen. onCreate reads the category from the launching intent and, when online, calls
 * getAllSubCat. Its asynchronous GET carries a Basic header built from the stored mobile number
 * and the device ANDROID_ID. The response becomes Category beans, and when the first entry is
 * named "Old Papers" the first two entries become a two-panel list header instead of rows. The
 * parsed array stays in subCatArray so that onClick can read entries 0 and 1 later, while
 * ListViewAdapter binds the other beans and picks each row's destination from its name and flags;
 * three AsyncTask classes use the Apache HTTP client to post subscriber data, check a subscription
 * and load the same list, writing results into shared fields such as userVideoSuccess,
 * userSubscribed and subCatArray.
 */
package com.pelvira;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.pelvira.bean.Category;
import com.pelvira.bean.ExamPaper;
import com.pelvira.bean.Price;
import com.pelvira.utils.UrlConstants;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the screen and the click listener for the two header panels. A new instance is
 * started for each level of nesting, so each level keeps its own fields and its own copy of the
 * server result.
 */
public class SubCategory extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    /**
     * Filled from the launching intent. categoryId selects the server list and is passed on as
     * "MainId". amount and mainCatId are forwarded unchanged to the screens opened from here.
     * fromPage is only printed.
     */
    String category, categoryId, amount, mainCatId, fromPage;
    /**
     * Holds the server's "result" array after parsing. onClick reads its entries 0 and 1, which
     * works because the panels are wired only after this field has been assigned.
     */
    JSONArray subCatArray;
    JSONObject resultjson;
    Category subCatBean;
    /**
     * The rows shown by ListViewAdapter. The list is rebuilt on each response, and when the header
     * is used it holds the entries from index 2 on.
     */
    ArrayList<Category> subCatList;
    LinearLayout llResponse, lloldmodelsection, llmodelQuepaper, lloldQuepaper;
    ProgressBar progressBar;
    TextView tvResponse, tvmodelquepaper, tvoldquepaper;
    ListView homelistview;
    ExamPaper examPaperBean;
    ArrayList<ExamPaper> examList;
    ProgressDialog progressDialog;
    SharedPreferences prefs;
    /**
     * userId comes from preferences, with -1 when no user is stored. getView sets parentCatId and
     * videoCatId while binding a "Video tutorials" row, so they hold the values of the last such
     * row drawn; an audio row later passes parentCatId on.
     */
    Long userId, audioCatId, videoCatId, parentCatId, cateIdofmain;
    String audioCatName, videoCatName;
    boolean userSubscribed;
    /**
     * Set to true when SendSubsciberData or GetSubscribtionDetails finishes with status 200.
     */
    boolean userVideoSuccess = false;
    boolean isPaid = false;
    Price pricing = new Price();
    ImageView ivOld, ivModel;
    String myCatId;
    /**
     * Counts header taps in this instance that open a nested SubCategory. A new instance starts
     * again at 0.
     */
    int count = 0;
    boolean isClicked = false;
    /**
     * Set to 1 in onCreate from its initial 0, then overwritten by the header and row click paths.
     * It feeds only log output.
     */
    int count1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation and the title and fullscreen window features are set before super.onCreate
        // and setContentView, because requestWindowFeature throws once content has been added to
        // the window.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Everything from inflation to the first request runs inside one try. A failure anywhere
        // here leaves a partly built screen and a toast rather than a crash.
        try {
            setContentView(R.layout.activity_subcategory);

            // getStringExtra returns null for any extra the caller did not supply. A level opened
            // from a header panel gets no "amount", so amount is null there.
            category = getIntent().getStringExtra("catName");
            categoryId = getIntent().getStringExtra("catId");
            // Duplicates catId and is used only in the log line printed when an audio row is
            // tapped.
            myCatId = getIntent().getStringExtra("catId");
            amount = getIntent().getStringExtra("amount");
            mainCatId = getIntent().getStringExtra("mainCatId");
            fromPage = getIntent().getStringExtra("fromPage");
            System.out.println("fromPage" + fromPage);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The toolbar's up arrow starts MainActivity and finishes this screen.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(SubCategory.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
            });
            // llResponse, progressBar and tvResponse are switched together by every loading and
            // error path below.
            llResponse = (LinearLayout) findViewById(R.id.llResponse);
            homelistview = (ListView) findViewById(R.id.homelistview);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            tvResponse = (TextView) findViewById(R.id.tvResponse);
            // Falls back to -1 when no "user_id" has been stored. The request URL reads the same
            // key again, so -1 appears there too.
            prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            userId = prefs.getLong("user_id", -1);
            System.out.println(userId + "my user id isssss");

            // AndroidNetworking has to be initialized before getAllSubCat builds its request. The
            // application context is passed, not the activity.
            AndroidNetworking.initialize(getApplicationContext());
            // Offline, no request is made: the status area shows "No Internet" and the progress
            // bar is hidden. Online, getAllSubCat fills the list asynchronously, so onCreate
            // returns before any data arrives.
            if (UrlConstants.haveNetworkConnection(SubCategory.this)) {
                getAllSubCat(SubCategory.this, category);
            } else {
                llResponse.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvResponse.setText("No Internet");
            }


            // A new instance starts count1 at 0, so this line sets it to 1 for the log line.
            count1 = count1 + 1;
            System.out.println("GetTheCount" + count1);


        } catch (Exception e) {
            // Shown for any exception during setup, for example a view id absent from the layout
            // or a null action bar. The activity stays open.
            e.printStackTrace();
            Toast.makeText(SubCategory.this, "Unable to process, Please try later", Toast.LENGTH_LONG).show();
        }


    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent homeIntent = new Intent(this, MainActivity.class);
        startActivity(homeIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llmodelQuePaper:

                try {
                    subCatArray.getJSONObject(1).getString("paid");

                    // has_child is read with getString, which turns a JSON boolean into "true" or
                    // "false", so both tests compare text. "Model Papers" with has_child false
                    // opens OldModelTestActivity. With has_child true it opens a nested
                    // SubCategory. Any other name falls to the last branch.
                    if (subCatArray.getJSONObject(1).getString("name").equalsIgnoreCase("Model Papers") && subCatArray.getJSONObject(1).getString("has_child").equalsIgnoreCase("false")) {

                        Intent solveTestInt = new Intent(SubCategory.this, OldModelTestActivity.class);
                        // CLEAR_TOP removes the activities above an existing OldModelTestActivity
                        // in the task. NEW_TASK is added only in this branch of the three.
                        solveTestInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        solveTestInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The id is read as a long and sent as decimal text, so a categoryId of 42
                        // becomes "42". "MainId" carries this screen's own categoryId.
                        solveTestInt.putExtra("catId", String.valueOf(subCatArray.getJSONObject(1).getLong("categoryId")));
                        solveTestInt.putExtra("catName", String.valueOf(subCatArray.getJSONObject(1).getString("name")));
                        solveTestInt.putExtra("MainId", categoryId);
                        solveTestInt.putExtra("mainCatId", mainCatId);
                        startActivity(solveTestInt);

                    } else if (subCatArray.getJSONObject(1).getString("name").equalsIgnoreCase("Model Papers") && subCatArray.getJSONObject(1).getString("has_child").equalsIgnoreCase("true")) {
                        // Grows only for taps that open a nested level. count1 copies it for the
                        // log line that follows.
                        count=count+1;
                        System.out.println("in again sub cate");
                        count1=count;
                        System.out.println("in side else of old" + subCatArray.getJSONObject(1).getString("has_child").equals("true") + subCatArray.getJSONObject(1).getString("name") + amount + subCatArray.getJSONObject(1).getString("categoryId") + mainCatId + subCatArray.getJSONObject(1).getString("categoryPath")+"count >>>>>>"+ count1);
                        // The nested level gets the entry's id and name but no "amount" or
                        // "fromPage", so both fields are null in the new instance.
                        Intent subCategoryIntent = new Intent(this, SubCategory.class);
                        subCategoryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        subCategoryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        subCategoryIntent.putExtra("catId", String.valueOf(subCatArray.getJSONObject(1).getLong("categoryId")));
                        subCategoryIntent.putExtra("catName", String.valueOf(subCatArray.getJSONObject(1).getString("name")));
                        subCategoryIntent.putExtra("MainId", categoryId);
                        subCategoryIntent.putExtra("mainCatId", mainCatId);
                        startActivity(subCategoryIntent);
                        System.out.println("path" + subCatArray.getJSONObject(1).getString("categoryPath"));


                    } else {
                        System.out.println("getting result ok...");
                        Intent solveTestInt = new Intent(SubCategory.this, OldModelTestActivity.class);
                        solveTestInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        solveTestInt.putExtra("catId", String.valueOf(subCatArray.getJSONObject(1).getLong("categoryId")));
                        solveTestInt.putExtra("catName", String.valueOf(subCatArray.getJSONObject(1).getString("name")));
                        solveTestInt.putExtra("MainId", categoryId);
                        solveTestInt.putExtra("mainCatId", mainCatId);
                        startActivity(solveTestInt);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.lloldQuePaper:
                // Uses the same three-way choice as the model panel, applied to entry 0 and the
                // name "Old Papers".
                try {
                    // paid is read only for the log line. getString throws if the key is absent,
                    // which ends the tap in the catch with no navigation.
                    String paid = subCatArray.getJSONObject(0).getString("paid");
                    System.out.println("UserisPaid0" + paid);
                    if (subCatArray.getJSONObject(0).getString("name").equalsIgnoreCase("Old Papers") && subCatArray.getJSONObject(0).getString("has_child").equalsIgnoreCase("false")) {
                        subCatArray.getJSONObject(0).getString("paid");
                        Intent solveTestInt = new Intent(SubCategory.this, OldModelTestActivity.class);
                        solveTestInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        solveTestInt.putExtra("catId", String.valueOf(subCatArray.getJSONObject(0).getLong("categoryId")));
                        solveTestInt.putExtra("catName", String.valueOf(subCatArray.getJSONObject(0).getString("name")));
                        solveTestInt.putExtra("MainId", categoryId);
                        solveTestInt.putExtra("mainCatId", mainCatId);
                        startActivity(solveTestInt);

                    } else if (subCatArray.getJSONObject(0).getString("name").equalsIgnoreCase("Old Papers") && subCatArray.getJSONObject(0).getString("has_child").equalsIgnoreCase("true")) {
                        count=count+1;
                        System.out.println("in again sub cate");
                        count1=count;
                        System.out.println("in side else of old" + subCatArray.getJSONObject(0).getString("has_child").equals("true") + subCatArray.getJSONObject(0).getString("name") + amount + subCatArray.getJSONObject(0).getString("categoryId") + mainCatId + subCatArray.getJSONObject(0).getString("categoryPath")+"count >>>>>>"+ count1);
                        // The new instance loads its own list in onCreate, with the child's id as
                        // categoryId, so each level requests its own URL.
                        Intent subCategoryIntent = new Intent(this, SubCategory.class);
                        subCategoryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        subCategoryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        subCategoryIntent.putExtra("catId", String.valueOf(subCatArray.getJSONObject(0).getLong("categoryId")));
                        subCategoryIntent.putExtra("catName", String.valueOf(subCatArray.getJSONObject(0).getString("name")));
                        subCategoryIntent.putExtra("MainId", categoryId);
                        subCategoryIntent.putExtra("mainCatId", mainCatId);
                        startActivity(subCategoryIntent);
                        System.out.println("path" + subCatArray.getJSONObject(0).getString("categoryPath"));


                    } else {
                        // For entry 0 the fallback also opens OldModelTestActivity without
                        // NEW_TASK.
                        System.out.println("getting result ok...");
                        Intent solveTestInt = new Intent(SubCategory.this, OldModelTestActivity.class);
                        solveTestInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        solveTestInt.putExtra("catId", String.valueOf(subCatArray.getJSONObject(0).getLong("categoryId")));
                        solveTestInt.putExtra("catName", String.valueOf(subCatArray.getJSONObject(0).getString("name")));
                        solveTestInt.putExtra("MainId", categoryId);
                        solveTestInt.putExtra("mainCatId", mainCatId);
                        startActivity(solveTestInt);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    // To get all sub categories
    private void getAllSubCat(Activity activity, String catName) {
        // onCreate has already checked the network. Here an offline device makes the method return
        // without showing anything.
        if (UrlConstants.haveNetworkConnection(activity)) {
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String mobile = prefs.getString("user_mobile", null);
            String androidID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            String verify = mobile + ":" + androidID;
            final String authentication = "Basic " + Base64.encodeToString(verify.getBytes(), Base64.NO_WRAP);
            Log.e(">>Retest", UrlConstants.URL_SUB_CATEGORY + "/" + categoryId + "/" + prefs.getLong("user_id", -1));
            // The status area is shown before the request and hidden again when a response
            // arrives, so it serves as the loading indicator.
            llResponse.setVisibility(View.VISIBLE);
            Log.e("api name>>", UrlConstants.URL_SUB_CATEGORY + "/" + categoryId + "/" + prefs.getLong("user_id", -1));
            // The request runs asynchronously. onResponse and onError run later, after onCreate
            // has returned.
            AndroidNetworking.get(UrlConstants.URL_SUB_CATEGORY + "/" + categoryId + "/" + prefs.getLong("user_id", -1))
                    .addHeaders("Authorization", authentication)
                    .addHeaders("Content-type", "application/json")
                    .setTag("test")
                    .setPriority(Priority.LOW)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e(">>test", response.toString());
                            // Hidden first, so that only the branches below decide whether a
                            // message shows.
                            llResponse.setVisibility(View.GONE);
                            try {
                                if (response.getString("status").equalsIgnoreCase("200")) {
                                    // Kept in the field because onClick reads entries 0 and 1 from
                                    // it after this callback returns.
                                    subCatArray = response.getJSONArray("result");
                                    // A fresh list on each response, so rows never pile up on top
                                    // of old ones.
                                    subCatList = new ArrayList<>();
                                    if (subCatArray.length() > 0) {
                                        // the first two entries (Old Papers, Model Papers) are shown as a list header
                                        if (subCatArray.getJSONObject(0).getString("name").equalsIgnoreCase("Old Papers")) {
                                            // Building the header needs at least two entries. With
                                            // only one, getJSONObject(1) throws, and the catch
                                            // shows a generic message.
                                            ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(R.layout.oldmodel_item, homelistview, false);
                                            lloldmodelsection = (LinearLayout) vg.findViewById(R.id.lloldmodelsection);
                                            llmodelQuepaper = (LinearLayout) vg.findViewById(R.id.llmodelQuePaper);
                                            lloldQuepaper = (LinearLayout) vg.findViewById(R.id.lloldQuePaper);
                                            tvmodelquepaper = (TextView) vg.findViewById(R.id.tvModelQuepaper);
                                            tvoldquepaper = (TextView) vg.findViewById(R.id.tvoldQuePaper);
                                            ivOld = (ImageView) vg.findViewById(R.id.ivOld);
                                            ivModel = (ImageView) vg.findViewById(R.id.ivModel);
                                            // The header is added as non-selectable and before
                                            // setAdapter, which older platform versions require
                                            // for header views.
                                            homelistview.addHeaderView(vg, null, false);
                                            // The panels send their taps to onClick, which uses
                                            // their view ids to pick the entry.
                                            llmodelQuepaper.setOnClickListener(SubCategory.this);
                                            lloldQuepaper.setOnClickListener(SubCategory.this);
                                            tvoldquepaper.setText(subCatArray.getJSONObject(0).getString("name"));
                                            tvoldquepaper.setTextSize(14.0f);
                                            tvmodelquepaper.setText(subCatArray.getJSONObject(1).getString("name"));
                                            tvmodelquepaper.setTextSize(14.0f);

                                            // A JSON null imageName comes back from getString as
                                            // the text "null". The equalsIgnoreCase test catches
                                            // it and hides the image. A missing key throws instead
                                            // and ends in the catch.
                                            if (subCatArray.getJSONObject(0).getString("imageName") != "" && !subCatArray.getJSONObject(0).getString("imageName").equals(null) && !subCatArray.getJSONObject(0).getString("imageName").equalsIgnoreCase("null") && subCatArray.getJSONObject(0).getString("imageName") != null && subCatArray.getJSONObject(0).getString("imageName") != "null") {
                                                ivOld.setVisibility(View.VISIBLE);
                                                String imageName = subCatArray.getJSONObject(0).getString("imageName");
                                                // Spaces are escaped for the URL. For example, "old
                                                // set.png" becomes "old%20set.png" and loads from
                                                // URL_IMAGE + "old%20set.png/image".
                                                imageName = imageName.replaceAll(" ", "%20");
                                                String url = UrlConstants.URL_IMAGE + imageName + "/image";
                                                Picasso.with(activity).load(url).into(ivOld);
                                            } else {
                                                ivOld.setVisibility(View.GONE);
                                            }
                                            if (subCatArray.getJSONObject(1).getString("imageName") != ""  && !subCatArray.getJSONObject(1).getString("imageName").equals(null) && !subCatArray.getJSONObject(1).getString("imageName").equalsIgnoreCase("null") && subCatArray.getJSONObject(1).getString("imageName") != null && subCatArray.getJSONObject(1).getString("imageName") != "null") {
                                                ivModel.setVisibility(View.VISIBLE);
                                                String imageName = subCatArray.getJSONObject(1).getString("imageName");
                                                imageName = imageName.replaceAll(" ", "%20");
                                                String url = UrlConstants.URL_IMAGE + imageName + "/image";
                                                Picasso.with(activity).load(url).into(ivModel);
                                            } else {
                                                ivModel.setVisibility(View.GONE);
                                            }

                                            // Indices 0 and 1 are already in the header, so rows
                                            // start at 2. A result of 5 entries gives 3 rows, and
                                            // one of exactly 2 gives none.
                                            for (int i = 2; i < subCatArray.length(); i++) {
                                                subCatBean = new Category();
                                                final JSONObject obj = subCatArray.getJSONObject(i);
                                                // Each key is required. A missing key or wrong type
                                                // throws JSONException, and the catch replaces the
                                                // whole list with a generic message, even when
                                                // earlier rows parsed.
                                                subCatBean.setCategoryId(obj.getLong("categoryId"));
                                                subCatBean.setName(obj.getString("name"));
                                                subCatBean.setParent(obj.getString("parent"));
                                                subCatBean.setCategoryPath(obj.getString("categoryPath"));
                                                // getBoolean also accepts the strings "true" and
                                                // "false", ignoring case.
                                                subCatBean.setHas_child(obj.getBoolean("has_child"));
                                                subCatBean.setImageName(obj.getString("imageName"));
                                                subCatBean.setHasNotes(obj.getBoolean("has_notes"));
                                                subCatBean.setHasVideos(obj.getBoolean("has_video"));
                                                subCatBean.setHasAudio(obj.getBoolean("has_audio"));
                                                subCatBean.setPaid(obj.getBoolean("paid"));
                                                JSONArray jsonArray = obj.getJSONArray("examsPapers");
                                                // Each category gets a new paper list.
                                                // setExamsPapers runs inside the paper loop, so a
                                                // category with an empty examsPapers array never
                                                // receives a list from here.
                                                examList = new ArrayList<>();
                                                for (int j = 0; j < jsonArray.length(); j++) {
                                                    examPaperBean = new ExamPaper();
                                                    final JSONObject paperObj = jsonArray.getJSONObject(j);
                                                    examPaperBean.setPaperId(paperObj.getLong("paperId"));
                                                    examPaperBean.setPaperTitle(paperObj.getString("paperTitle"));
                                                    examPaperBean.setPaperType(paperObj.getString("paperType"));
                                                    examPaperBean.setMarks(paperObj.getDouble("marks"));
                                                    examPaperBean.setTime(paperObj.getLong("time"));

                                                    examList.add(examPaperBean);
                                                    subCatBean.setExamsPapers(examList);
                                                }

                                                subCatList.add(subCatBean);
                                            }
                                        } else {

                                            // With no leading "Old Papers" entry, every entry
                                            // becomes a row, including any "Model Papers" entry,
                                            // which the row click then routes by name.
                                            for (int i = 0; i < subCatArray.length(); i++) {
                                                subCatBean = new Category();
                                                final JSONObject obj = subCatArray.getJSONObject(i);
                                                subCatBean.setCategoryId(obj.getLong("categoryId"));
                                                subCatBean.setName(obj.getString("name"));
                                                subCatBean.setParent(obj.getString("parent"));
                                                subCatBean.setCategoryPath(obj.getString("categoryPath"));
                                                subCatBean.setHas_child(obj.getBoolean("has_child"));
                                                subCatBean.setImageName(obj.getString("imageName"));
                                                subCatBean.setHasNotes(obj.getBoolean("has_notes"));
                                                subCatBean.setHasVideos(obj.getBoolean("has_video"));
                                                subCatBean.setHasAudio(obj.getBoolean("has_audio"));
                                                subCatBean.setPaid(obj.getBoolean("paid"));
                                                JSONArray jsonArray = obj.getJSONArray("examsPapers");
                                                examList = new ArrayList<>();
                                                for (int j = 0; j < jsonArray.length(); j++) {
                                                    examPaperBean = new ExamPaper();
                                                    final JSONObject paperObj = jsonArray.getJSONObject(j);
                                                    examPaperBean.setPaperId(paperObj.getLong("paperId"));
                                                    examPaperBean.setPaperTitle(paperObj.getString("paperTitle"));
                                                    examPaperBean.setPaperType(paperObj.getString("paperType"));
                                                    examPaperBean.setMarks(paperObj.getDouble("marks"));
                                                    examPaperBean.setTime(paperObj.getLong("time"));

                                                    examList.add(examPaperBean);
                                                    subCatBean.setExamsPapers(examList);
                                                }

                                                subCatList.add(subCatBean);
                                            }
                                        }

                                        // subCatBean is the last bean built, so this prints only
                                        // the final row.
                                        System.out.println("listAdded" + subCatBean);
                                        // This can be empty even when data arrived: a result
                                        // holding only the two header entries leaves no rows, and
                                        // the adapter is still set so that the header shows.
                                        if (subCatList.size() > 0 || homelistview.getHeaderViewsCount() > 0) {
                                            // The adapter keeps a reference to subCatList itself.
                                            ListViewAdapter adapter = new ListViewAdapter(SubCategory.this, subCatList);
                                            homelistview.setAdapter(adapter);

                                        } else {
                                            // Shown when the result had entries but none became a
                                            // row and no header was added.
                                            llResponse.setVisibility(View.VISIBLE);
                                            progressBar.setVisibility(View.GONE);
                                            tvResponse.setText("No Sub-Category Found");
                                        }
                                    } else {
                                        // Reached for an empty "result" array.
                                        llResponse.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        tvResponse.setText("No Sub-Category Found");
                                    }
                                } else if (response.getString("status").equalsIgnoreCase("401")) {
                                    System.out.println("unAuthoriizedsubCat");
                                    Intent i = new Intent(SubCategory.this, MainActivity.class);
                                    startActivity(i);
                                } else {
                                    // Any other status must carry "message". If it is missing, the
                                    // catch below shows a generic message. The text
                                    // "null" stands for an absent message and is replaced with a
                                    // generic one.
                                    String msg = response.getString("message");
                                    // The server's "NO NETWORK" text is shown as it is.
                                    if (msg.equalsIgnoreCase("NO NETWORK")) {
                                        llResponse.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        tvResponse.setText(msg);
                                    } else {
                                        llResponse.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        if (msg.equals(null) || msg.equalsIgnoreCase("null")) {

                                            tvResponse.setText("Unable to process try again later");
                                        } else {
                                            tvResponse.setText(msg);
                                        }
                                    }

                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                llResponse.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                tvResponse.setText("Unable to process try again later");
                            }
                        }

                        // Transport errors replace the progress bar with a generic message.
                        @Override
                        public void onError(ANError anError) {
                            // The status area was made visible before the request, so the message
                            // appears inside it.
                            progressBar.setVisibility(View.GONE);
                            tvResponse.setText("Unable to process try again later");
                        }
                    });
        }
    }

    // To send subscriber details
    private class SendSubsciberData extends AsyncTask<String, String, String> {
        /**
         * Holds the "result" object of a successful response.
         */
        JSONObject transObj;
        Activity activity;
        JsonObject jsonObject;

        /**
         * The activity is used for the network check. The caller builds the payload.
         */
        public SendSubsciberData(SubCategory activity, JsonObject jsonObject) {
            this.activity = activity;
            this.jsonObject = jsonObject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            // The network check comes first. Offline, the task returns "NO NETWORK" without
            // creating a client.
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {
                    {
                        DefaultHttpClient httpClient = new DefaultHttpClient();
                        HttpPost httpPost = new HttpPost(UrlConstants.URL_SAVE_ADMOB_SUBCRIBER);
                        Gson gson = new Gson();
                        // Gson writes the JsonObject tree out as its JSON text.
                        final String jsonStr = gson.toJson(jsonObject);
                        Log.i("sending Subcriber data ", jsonStr + " URL " + UrlConstants.URL_SAVE_ADMOB_SUBCRIBER);
                        System.out.println("sending Subcrber data " + jsonStr);
                        StringEntity stringEntity = new StringEntity(jsonStr);
                        httpPost.setEntity(stringEntity);

                        // Uses the same credential as getAllSubCat: the stored mobile and
                        // ANDROID_ID joined by a colon and Base64-encoded.
                        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String mobile = prefs.getString("user_mobile", null);
                        String androidID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                        String verify = mobile + ":" + androidID;
                        final String authentication = "Basic " + Base64.encodeToString(verify.getBytes(), Base64.NO_WRAP);
                        httpPost.setHeader("Authorization", authentication);
                        httpPost.setHeader("Content-type", "application/json");
                        //get the server response
                        HttpResponse responseCreate = httpClient.execute(httpPost);
                        HttpEntity httpEntity = responseCreate.getEntity();
                        // The body is read as text whatever the HTTP status is. Only its "status"
                        // field is checked.
                        String result = EntityUtils.toString(httpEntity);
                        if (result != null) {
                            Log.i(" login result ", result.toString());
                            System.out.println("gotSubsccccccc" + result.toString());
                            resultjson = new JSONObject(result);
                            // Status 200 yields "success". Any other value, 300 included, returns
                            // the body's "message", and getString throws if that key is absent.
                            int status = resultjson.getInt("status");
                            if (status == 200) {
                                transObj = resultjson.getJSONObject("result");
                                System.out.println("SuccessUserDataSend");
                                return "success";
                            } else if (status == 300) {

                                return resultjson.getString("message");

                            } else {

                                return resultjson.getString("message");
                            }
                        } else {
                            return "Unable to connect Please try again later";
                        }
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
                return "Unable to connect Please Try again later";
            } else {
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Every path of doInBackground returns a non-null string, so s is never null here.
            if (s.equalsIgnoreCase("success")) {
                System.out.println("SuccessGoTOPAYMENT");
                // Success only records the flag. No screen change happens here.
                userVideoSuccess = true;

            } else if (s.equalsIgnoreCase("NO NETWORK")) {
                Toast.makeText(SubCategory.this, "No internet connection ", Toast.LENGTH_LONG).show();
            } else {
                AlertDialog.Builder alertDialog;
                // API 21 and later use the platform Material light alert theme; earlier versions
                // use the default theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alertDialog = new AlertDialog.Builder(SubCategory.this, android.R.style.Theme_Material_Light_Dialog_Alert);

                } else {
                    alertDialog = new AlertDialog.Builder(SubCategory.this);
                }
                alertDialog.setTitle("Unable to process");
                alertDialog.setMessage(s);
                // With a null listener, OK just dismisses the dialog.
                alertDialog.setPositiveButton("OK", null);
                alertDialog.show();
            }


        }
    }

    /**
     * Binds Category beans to rows. The ListView puts the header views in front of this adapter,
     * so position 0 here is the first real row, not the header.
     */
    public class ListViewAdapter extends BaseAdapter {
        /**
         * Holds the list object passed in. Assigning a new list to the activity's subCatList later
         * does not change this adapter.
         */
        ArrayList<Category> adptAllSubCat;

        Context context;
        LayoutInflater inflater = null;

        public ListViewAdapter(Activity activity, ArrayList<Category> arrayList) {
            super();
            this.context = activity;
            this.adptAllSubCat = arrayList;
        }

        @Override
        public int getCount() {

            // The header entries are not in this list, so the count covers rows only.
            return adptAllSubCat.size();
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.subcategory_list_item, viewGroup, false);
            try {
                RelativeLayout rowLayout = (RelativeLayout) view.findViewById(R.id.llQuet);
                ImageView icon = (ImageView) view.findViewById(R.id.icSubCatIcon);
                TextView subCatName = (TextView) view.findViewById(R.id.subCatName);
                TextView tvNumOfExam = (TextView) view.findViewById(R.id.tvNumberOfExams);
                CardView cvSubCat = (CardView) view.findViewById(R.id.cvSubCat);


                // A category with 3 papers shows "3 Sets". With none, the label is hidden and gets
                // no listener.
                if (adptAllSubCat.get(i).getExamsPapers().size() == 0) {
                    tvNumOfExam.setVisibility(View.GONE);
                } else {
                    tvNumOfExam.setVisibility(View.VISIBLE);
                    tvNumOfExam.setText("" + adptAllSubCat.get(i).getExamsPapers().size() + " Sets");
                    // The sets themselves open as a list of papers.
                    tvNumOfExam.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent papersInt = new Intent(SubCategory.this, QuestionPaperScreen.class);
                            // The paper list travels as Gson JSON text in a string extra.
                            papersInt.putExtra("examList", new Gson().toJson(adptAllSubCat.get(i).getExamsPapers()));
                            papersInt.putExtra("catId", String.valueOf(adptAllSubCat.get(i).getCategoryId()));
                            startActivity(papersInt);
                        }
                    });
                }
                subCatName.setText(adptAllSubCat.get(i).getName());
                // Matching ignores case, so a row named "notes" also gets the dark primary colour.
                if (adptAllSubCat.get(i).getName().equalsIgnoreCase("Notes") || adptAllSubCat.get(i).getName().equalsIgnoreCase("MCQs")) {

                    subCatName.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                }

                if (adptAllSubCat.get(i).getName().equalsIgnoreCase("Audio tutorials")) {
                    System.out.println("mainId >" + mainCatId + "AudioCatId" + adptAllSubCat.get(i).getCategoryId() + "catName" + adptAllSubCat.get(i).getName());

                    // Audio and video rows share the colorAudio background and white text.
                    cvSubCat.setCardBackgroundColor(getResources().getColor(R.color.colorAudio));
                    rowLayout.setBackgroundColor(getResources().getColor(R.color.colorAudio));
                    subCatName.setTextColor(getResources().getColor(R.color.colorWhite));

                }
                if (adptAllSubCat.get(i).getName().equalsIgnoreCase("Video tutorials")) {
                    // Long.valueOf throws NumberFormatException when mainCatId is null or not
                    // numeric. The catch below then returns the row with its name and colours but
                    // with no icon or click listener.
                    parentCatId = Long.valueOf(mainCatId);
                    videoCatId = adptAllSubCat.get(i).getCategoryId();
                    videoCatName = adptAllSubCat.get(i).getName();

                    System.out.println("getVideoData" + adptAllSubCat.get(i).getCategoryId() + adptAllSubCat.get(i).getName());
                    System.out.println("mainId >" + mainCatId + "AudioCatId" + adptAllSubCat.get(i).getCategoryId() + "catName" + adptAllSubCat.get(i).getName());

                    cvSubCat.setCardBackgroundColor(getResources().getColor(R.color.colorAudio));
                    rowLayout.setBackgroundColor(getResources().getColor(R.color.colorAudio));
                    subCatName.setTextColor(getResources().getColor(R.color.colorWhite));


                }
                // Follows the same imageName rule as the header: a JSON null arrives as "null" and
                // hides the icon.
                if (adptAllSubCat.get(i).getImageName() != "" && !adptAllSubCat.get(i).getImageName().equals(null) && !adptAllSubCat.get(i).getImageName().equalsIgnoreCase("null") && adptAllSubCat.get(i).getImageName() != null && adptAllSubCat.get(i).getImageName() != "null") {
                    icon.setVisibility(View.VISIBLE);
                    String imageName = adptAllSubCat.get(i).getImageName();
                    imageName = imageName.replaceAll(" ", "%20");
                    String url = UrlConstants.URL_IMAGE + imageName + "/image";
                    Picasso.with(context).load(url).into(icon);
                } else {
                    icon.setVisibility(View.GONE);
                }


                // The first matching destination wins, in this order: a name of "Old Papers" or
                // "Model Papers", then has_video, has_audio, has_notes, has_child, then the two
                // parent paths, then TestPapersActivity. A row with both has_video and has_audio
                // opens ActivityVideo.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        System.out.println("UserSubscribedmy" + adptAllSubCat.get(i).isPaid());

                        if (adptAllSubCat.get(i).getName().equalsIgnoreCase("Old Papers") || adptAllSubCat.get(i).getName().equalsIgnoreCase("Model Papers")) {
                            // Name matching ignores case. This route sends neither the "catName"
                            // nor the "MainId" extra that the header route sends.
                            Intent oldModelIntent = new Intent(SubCategory.this, OldModelTestActivity.class);
                            oldModelIntent.putExtra("catId", String.valueOf(adptAllSubCat.get(i).getCategoryId()));
                            oldModelIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            oldModelIntent.putExtra("mainCatId", mainCatId);
                            startActivity(oldModelIntent);
                        } else {


                            if (adptAllSubCat.get(i).isHasVideos()) {

                                // String.valueOf turns a null amount or mainCatId into the text
                                // "null" in the extras.
                                Intent intent = new Intent(SubCategory.this, ActivityVideo.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("videoCatId", String.valueOf(adptAllSubCat.get(i).getCategoryId()));
                                intent.putExtra("amount", String.valueOf(amount));
                                intent.putExtra("mainCatId", String.valueOf(mainCatId));
                                intent.putExtra("catName", adptAllSubCat.get(i).getName());
                                startActivity(intent);

                            } else if (adptAllSubCat.get(i).isHasAudio()) {


                                Intent intent = new Intent(SubCategory.this, ActivityAudio.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                System.out.println("inIntent" + myCatId + "mymian" + mainCatId);
                                intent.putExtra("audioCatId", String.valueOf(adptAllSubCat.get(i).getCategoryId()));
                                // parentCatId holds what the last bound "Video tutorials" row
                                // stored, or null if no such row has been bound.
                                intent.putExtra("mainaudioCatId", audioCatId);
                                intent.putExtra("audioCatName", audioCatName);
                                intent.putExtra("parentCatId", parentCatId);
                                intent.putExtra("amount", String.valueOf(amount));
                                intent.putExtra("mainCatId", String.valueOf(mainCatId));
                                intent.putExtra("catName", adptAllSubCat.get(i).getName());
                                startActivity(intent);
                            } else if (adptAllSubCat.get(i).isHasNotes()) {
                                Intent intent = new Intent(SubCategory.this, ActivityNotes.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("catId", String.valueOf(adptAllSubCat.get(i).getCategoryId()));
                                intent.putExtra("amount", String.valueOf(amount));
                                intent.putExtra("mainCatId", String.valueOf(mainCatId));
                                intent.putExtra("catName", adptAllSubCat.get(i).getName());
                                startActivity(intent);


                            } else if (adptAllSubCat.get(i).isHas_child()) {


                                System.out.println("countIs"+1);
                                count1 = 1;
                                // "catName" carries the category path here, not the name. The new
                                // instance uses it only as its category string.
                                Intent subCategoryIntent = new Intent(SubCategory.this, SubCategory.class);
                                subCategoryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                subCategoryIntent.putExtra("catName", String.valueOf(adptAllSubCat.get(i).getCategoryPath()));
                                subCategoryIntent.putExtra("amount", String.valueOf(amount));
                                subCategoryIntent.putExtra("catId", String.valueOf(adptAllSubCat.get(i).getCategoryId()));
                                subCategoryIntent.putExtra("mainCatId", String.valueOf(mainCatId));
                                startActivity(subCategoryIntent);
                                System.out.println("path" + adptAllSubCat.get(i).getCategoryPath());


                            } else if (adptAllSubCat.get(i).getParent().equals("/Study Material/OLD PAPERS")) {
                                System.out.println("go to solve paper" + categoryId + "sasas" + adptAllSubCat.get(i).getCategoryId());
                                Intent solveTestInt = new Intent(SubCategory.this, OldModelTestActivity.class);
                                solveTestInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                solveTestInt.putExtra("catId", String.valueOf(adptAllSubCat.get(i).getCategoryId()));
                                solveTestInt.putExtra("catName", String.valueOf(adptAllSubCat.get(i).getName()));
                                solveTestInt.putExtra("MainId", categoryId);
                                solveTestInt.putExtra("mainCatId", String.valueOf(mainCatId));
                                startActivity(solveTestInt);

                            } else if (adptAllSubCat.get(i).getParent().equals("/Study Material/MODEL PAPERS")) {
                                System.out.println("go to solve paper" + categoryId + "sasas" + adptAllSubCat.get(i).getCategoryId());
                                Intent solveTestInt = new Intent(SubCategory.this, OldModelTestActivity.class);
                                solveTestInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                solveTestInt.putExtra("catId", String.valueOf(adptAllSubCat.get(i).getCategoryId()));
                                solveTestInt.putExtra("catName", String.valueOf(adptAllSubCat.get(i).getName()));
                                solveTestInt.putExtra("MainId", categoryId);
                                solveTestInt.putExtra("mainCatId", String.valueOf(mainCatId));
                                startActivity(solveTestInt);

                            } else {
                                System.out.println("going again to test");
                                // Uses the adapter's context, which is this activity.
                                Intent testPapersIntent = new Intent(context, TestPapersActivity.class);
                                testPapersIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                testPapersIntent.putExtra("mainCatId", mainCatId);
                                testPapersIntent.putExtra("catId", String.valueOf(adptAllSubCat.get(i).getCategoryId()));
                                startActivity(testPapersIntent);
                            }

                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    // To get Subscription Details
    private class GetSubscribtionDetails extends AsyncTask<String, String, String> {
        Activity activity;
        Long uId, catIdTocheck;

        /**
         * The first argument is the activity used for the network check.
         */
        public GetSubscribtionDetails(Activity gmailLoginActivitymScreenActivity, Long idOfUser, Long catId) {
            this.catIdTocheck = catId;
            this.uId = idOfUser;
            this.activity = gmailLoginActivitymScreenActivity;
        }

        @Override
        protected void onPreExecute() {
            // Shows the status area while the check runs. onPostExecute hides it first and shows
            // it again only for errors.
            llResponse.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {
                    {
                        DefaultHttpClient httpClient = new DefaultHttpClient();
                        // The path is the base, then user id, then category id, then "/category".
                        // User 7 and category 42 give URL_SUBSCRIPTION_DETAILS + "7/42/category",
                        // and a null Long appears as "null".
                        HttpGet httpPost = new HttpGet(UrlConstants.URL_SUBSCRIPTION_DETAILS + uId + "/" + catIdTocheck + "/category");
                        httpPost.setHeader("Content-type", "application/json");
                        //get the server response
                        HttpResponse responseCreate = httpClient.execute(httpPost);
                        HttpEntity httpEntity = responseCreate.getEntity();
                        String result = EntityUtils.toString(httpEntity);
                        if (result != null) {
                            System.out.println("Calling Url is for subscription " + UrlConstants.URL_SUBSCRIPTION_DETAILS + uId + "/" + catIdTocheck + "/category");
                            JSONObject jsonObject = new JSONObject(result);
                            // This local count shadows the activity's count field, which stays
                            // unchanged.
                            int count = jsonObject.getInt("status");
                            if (count == 200) {
                                // getBoolean throws if "result" is absent or not a boolean. A 200
                                // without it therefore ends at the fixed message.
                                userSubscribed = jsonObject.getBoolean("result");
                                System.out.println("UserSubcription is " + userSubscribed);
                                return "success";
                            } else {
                                return jsonObject.getString("message");
                            }
                        } else {
                            return "Please try again later";
                        }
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
        protected void onPostExecute(String s) {
            llResponse.setVisibility(View.GONE);
            super.onPostExecute(s);
            try {
                if (s.equalsIgnoreCase("success")) {
                    // Success sets the flag whatever userSubscribed turned out to be.
                    // userVideoSuccess records that the check completed, not that the user is
                    // subscribed.
                    userVideoSuccess = true;

                } else if (s.equalsIgnoreCase("NO NETWORK")) {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(s);
                } else {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);

                    // A message that is the literal text "null" is replaced with a generic one.
                    if (s.equals(null) || s.equalsIgnoreCase("null")) {

                        tvResponse.setText("Unable to process, try again later");
                    } else {

                        tvResponse.setText(s);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // To get all sub categories
    private class GetAllSubCat extends AsyncTask<String, String, String> {
        Activity activity;
        String category;

        public GetAllSubCat(Activity activity, String category) {
            this.category = category;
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
                    {
                        DefaultHttpClient httpClient = new DefaultHttpClient();
                        // The URL reads the prefs field set in onCreate before prefs is fetched
                        // again two lines below.
                        String url = UrlConstants.URL_SUB_CATEGORY + "/" + categoryId + "/" + prefs.getLong("user_id", -1);
                        HttpGet httpGet = new HttpGet(url);
                        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String mobile = prefs.getString("user_mobile", null);
                        String androidID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                        String verify = mobile + ":" + androidID;
                        final String authentication = "Basic " + Base64.encodeToString(verify.getBytes(), Base64.NO_WRAP);
                        // Sends the same credential as getAllSubCat.
                        httpGet.setHeader("Authorization", authentication);
                        httpGet.setHeader("Content-type", "application/json");
                        System.out.println("Calling Url is " + UrlConstants.URL_SUB_CATEGORY + "/" + categoryId + "/" + prefs.getLong("user_id", -1));
                        //get the server response
                        HttpResponse responseCreate = httpClient.execute(httpGet);
                        HttpEntity httpEntity = responseCreate.getEntity();
                        String result = EntityUtils.toString(httpEntity);
                        int statusCode = responseCreate.getStatusLine().getStatusCode();
                        System.out.println("statusCodee" + statusCode);
                        System.out.println("responce" + result.toString());
                        // check whether reponse is null or not
                        if (result != null) {

                            //start manipulating data from response
                            System.out.println("responce2" + result.toString());
                            // The 401 branch starts MainActivity but returns nothing, so control
                            // falls to the fixed "Please Try again later" after the try.
                            // onPostExecute shows that text as well.
                            if (statusCode == 200) {
                                resultjson = new JSONObject(result);
                                subCatArray = resultjson.getJSONArray("result");
                                return "success";
                            } else if (statusCode == 401) {
                                System.out.println("unAuthoriizedsubCat");
                                Intent i = new Intent(SubCategory.this, MainActivity.class);
                                startActivity(i);
                            } else {
                                return resultjson.getString("message");
                            }
                        } else {
                            return "Please try again later";
                        }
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
        protected void onPostExecute(String s) {
            // Hides the status area first. Only the error branches show it again.
            llResponse.setVisibility(View.GONE);
            super.onPostExecute(s);
            try {
                if (s.equalsIgnoreCase("success")) {
                    // Parsing matches onResponse, except that the paper beans built here get no
                    // paperType.
                    subCatList = new ArrayList<>();
                    if (subCatArray.length() > 0) {
                        // the first two entries (Old Papers, Model Papers) are shown as a list header
                        if (subCatArray.getJSONObject(0).getString("name").equalsIgnoreCase("Old Papers")) {
                            ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(R.layout.oldmodel_item, homelistview, false);
                            lloldmodelsection = (LinearLayout) vg.findViewById(R.id.lloldmodelsection);
                            llmodelQuepaper = (LinearLayout) vg.findViewById(R.id.llmodelQuePaper);
                            lloldQuepaper = (LinearLayout) vg.findViewById(R.id.lloldQuePaper);
                            tvmodelquepaper = (TextView) vg.findViewById(R.id.tvModelQuepaper);
                            tvoldquepaper = (TextView) vg.findViewById(R.id.tvoldQuePaper);
                            ivOld = (ImageView) vg.findViewById(R.id.ivOld);
                            ivModel = (ImageView) vg.findViewById(R.id.ivModel);
                            // As in onResponse, the header is added as non-selectable and before
                            // setAdapter.
                            homelistview.addHeaderView(vg, null, false);
                            llmodelQuepaper.setOnClickListener(SubCategory.this);
                            lloldQuepaper.setOnClickListener(SubCategory.this);
                            tvoldquepaper.setText(subCatArray.getJSONObject(0).getString("name"));
                            tvoldquepaper.setTextSize(14.0f);
                            tvmodelquepaper.setText(subCatArray.getJSONObject(1).getString("name"));
                            tvmodelquepaper.setTextSize(14.0f);

                            if (subCatArray.getJSONObject(0).getString("imageName") != "" && !subCatArray.getJSONObject(0).getString("imageName").equals(null) && !subCatArray.getJSONObject(0).getString("imageName").equalsIgnoreCase("null") && subCatArray.getJSONObject(0).getString("imageName") != null && subCatArray.getJSONObject(0).getString("imageName") != "null") {
                                ivOld.setVisibility(View.VISIBLE);
                                String imageName = subCatArray.getJSONObject(0).getString("imageName");
                                imageName = imageName.replaceAll(" ", "%20");
                                String url = UrlConstants.URL_IMAGE + imageName + "/image";
                                Picasso.with(activity).load(url).into(ivOld);
                            } else {
                                ivOld.setVisibility(View.GONE);
                            }
                            if (subCatArray.getJSONObject(1).getString("imageName") != ""  && !subCatArray.getJSONObject(1).getString("imageName").equals(null) && !subCatArray.getJSONObject(1).getString("imageName").equalsIgnoreCase("null") && subCatArray.getJSONObject(1).getString("imageName") != null && subCatArray.getJSONObject(1).getString("imageName") != "null") {
                                ivModel.setVisibility(View.VISIBLE);
                                String imageName = subCatArray.getJSONObject(1).getString("imageName");
                                imageName = imageName.replaceAll(" ", "%20");
                                String url = UrlConstants.URL_IMAGE + imageName + "/image";
                                Picasso.with(activity).load(url).into(ivModel);
                            } else {
                                ivModel.setVisibility(View.GONE);
                            }

                            // Rows start at index 2, as in onResponse.
                            for (int i = 2; i < subCatArray.length(); i++) {
                                subCatBean = new Category();
                                final JSONObject obj = subCatArray.getJSONObject(i);
                                subCatBean.setCategoryId(obj.getLong("categoryId"));
                                subCatBean.setName(obj.getString("name"));
                                subCatBean.setParent(obj.getString("parent"));
                                subCatBean.setCategoryPath(obj.getString("categoryPath"));
                                subCatBean.setHas_child(obj.getBoolean("has_child"));
                                subCatBean.setImageName(obj.getString("imageName"));
                                subCatBean.setHasNotes(obj.getBoolean("has_notes"));
                                subCatBean.setHasVideos(obj.getBoolean("has_video"));
                                subCatBean.setHasAudio(obj.getBoolean("has_audio"));
                                subCatBean.setPaid(obj.getBoolean("paid"));
                                JSONArray jsonArray = obj.getJSONArray("examsPapers");
                                examList = new ArrayList<>();
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    // paperType is not read in this loop.
                                    examPaperBean = new ExamPaper();
                                    final JSONObject paperObj = jsonArray.getJSONObject(j);
                                    examPaperBean.setPaperId(paperObj.getLong("paperId"));
                                    examPaperBean.setPaperTitle(paperObj.getString("paperTitle"));
                                    examPaperBean.setMarks(paperObj.getDouble("marks"));
                                    examPaperBean.setTime(paperObj.getLong("time"));

                                    examList.add(examPaperBean);
                                    subCatBean.setExamsPapers(examList);
                                }

                                subCatList.add(subCatBean);
                            }
                        } else {

                            for (int i = 0; i < subCatArray.length(); i++) {
                                subCatBean = new Category();
                                final JSONObject obj = subCatArray.getJSONObject(i);
                                subCatBean.setCategoryId(obj.getLong("categoryId"));
                                subCatBean.setName(obj.getString("name"));
                                subCatBean.setParent(obj.getString("parent"));
                                subCatBean.setCategoryPath(obj.getString("categoryPath"));
                                subCatBean.setHas_child(obj.getBoolean("has_child"));
                                subCatBean.setImageName(obj.getString("imageName"));
                                subCatBean.setHasNotes(obj.getBoolean("has_notes"));
                                subCatBean.setHasVideos(obj.getBoolean("has_video"));
                                subCatBean.setHasAudio(obj.getBoolean("has_audio"));
                                subCatBean.setPaid(obj.getBoolean("paid"));
                                JSONArray jsonArray = obj.getJSONArray("examsPapers");
                                examList = new ArrayList<>();
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    examPaperBean = new ExamPaper();
                                    final JSONObject paperObj = jsonArray.getJSONObject(j);
                                    examPaperBean.setPaperId(paperObj.getLong("paperId"));
                                    examPaperBean.setPaperTitle(paperObj.getString("paperTitle"));
                                    examPaperBean.setMarks(paperObj.getDouble("marks"));
                                    examPaperBean.setTime(paperObj.getLong("time"));

                                    examList.add(examPaperBean);
                                    subCatBean.setExamsPapers(examList);
                                }

                                subCatList.add(subCatBean);
                            }
                        }
                        System.out.println("listAdded" + subCatBean);
                        // Only rows count here. A result of just the two header entries shows "No
                        // Sub-Category Found" and sets no adapter.
                        if (subCatList.size() > 0) {
                            ListViewAdapter adapter = new ListViewAdapter(SubCategory.this, subCatList);
                            homelistview.setAdapter(adapter);
                        } else {
                            llResponse.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            tvResponse.setText("No Sub-Category Found");
                        }
                    } else {
                        llResponse.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        tvResponse.setText("No Sub-Category Found");
                    }
                } else if (s.equalsIgnoreCase("NO NETWORK")) {
                    // The offline text from doInBackground is shown as it is.
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tvResponse.setText(s);
                } else {
                    llResponse.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);

                    if (s.equals(null) || s.equalsIgnoreCase("null")) {

                        tvResponse.setText("Unable to process try again later");
                    } else {

                        tvResponse.setText(s);
                    }
                }
            } catch (Exception e) {
                // Any exception while building views is only logged, and the screen stays as it
                // was.
                e.printStackTrace();
            }

        }
    }
}
