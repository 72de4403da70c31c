/*
 * Collects a subscriber's details and chosen packages, keeps a running price, and posts the
 * subscription to the server, then opens a payment screen or a success screen. onCreate wires the
 * views and starts two background loads, the category list and the base price that seeds tvAmount,
 * and fills the district and taluka pickers from a bundled JSON resource. Category rows, pricing
 * checkboxes, promo codes and coupons all change the total by parsing the text of tvAmount and
 * writing a new value back, while PricingListnew, categoryListIds and couponId collect what the
 * submit sends. Each network call is an AsyncTask that makes its HTTP request in doInBackground
 * and updates views in onPostExecute; most return a status string that onPostExecute compares
 * against "success" and "NO NETWORK", and they show any other string as an error. Submitting
 * validates the form, builds a Gson JsonObject from the fields, the selected packages and the
 * total, and hands it to SendSubsciberData.
 */
package com.pelvira;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelvira.bean.Category;
import com.pelvira.bean.Price;
import com.pelvira.instamojo.ActivityInstamojoPayment;
import com.pelvira.utils.UrlConstants;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that every view registered with setOnClickListener(this)
 * reaches the single onClick below, which switches on the view id; the coupon button, the toolbar
 * and the list rows use their own anonymous listeners instead.
 */
@SuppressLint("RtlHardcoded")
public class ActivitySubcriberDetails extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Holds the activity itself, set in onCreate, so that code inside the AsyncTask inner classes
     * can build an AlertDialog with an activity context; inside those classes `this` refers to the
     * task, not the activity.
     */
    private Context mContext;
    /**
     * Form inputs. etsubcode and etScratchCard are shown, and required by valid(), only while the
     * scratch-card payment box is checked; the address lines and zip code are sent as typed, with
     * no check.
     */
    EditText etfName, etsubcode, etlName, etemial, etaddress1,
            etaddress2, etmobile, etpromoCode,etCouponCode,etScratchCard, etZipcode;
    /**
     * btnCatDialog appears only while a category row is checked; btnContinueToForm and
     * btnSubmitSubscriberDetails are shown and hidden as the flow moves from pricing rows to the
     * form.
     */
    Button btnSubmitSubscriberDetails, btnCatDialog, btnTestCatDialog,
            btnContinueToForm, btnCatDialogPrice, btnApplyPromoCode,btnApplyCouponCode;
    ListView lvCategory, lvTestCategory, districtListview, talukaListview,
            lvCategoryPrice;
    /**
     * The pricing block has nine rows, numbered 0 to 8: tvCatNameN, tvcatPriceN and cbCatN belong
     * together (row 0 has no suffix), and the listener that GetpricingofCategory installs on
     * cbCatN reads item N of allPricingData.
     */
    TextView tvCategory, tvScartch, tvCatName, tvcatPrice,
            tvCatName1, tvcatPrice1, tvCatName2, tvcatPrice2, tvCatName3,
            tvcatPrice3, tvCatName4, tvcatPrice4,tvCatName5, tvcatPrice5,
            tvCatName6, tvcatPrice6,tvCatName7, tvcatPrice7,tvCatName8, tvcatPrice8,
            tvTestCategory, tvCategoryPricing, tvyesPromocode, tvnoPromocode,tvNoOfDays;
    /**
     * tvAmount is the only place the running total lives: every add and subtract parses its text
     * with Double.valueOf and writes the new value back, so its text must always be a plain
     * number.
     */
    TextView tvAmount, tvDistrict, tvTaluka;
    /**
     * Sections that are switched between visible and gone as the user moves between category
     * choice, pricing rows, the promo-code prompt, the coupon entry and the subscriber form.
     */
    LinearLayout llhavePromoCode, llPromoCode, llmainCategory, llcatPrice,
            llShowPrice , llCouponCode , lluserForm;
    /**
     * cbCat to cbCat8 are the nine pricing-row boxes; cbOnlinePayment and cbScratchcard are the
     * two payment choices, kept apart by their listeners in onCreate.
     */
    CheckBox cbCat, cbCat1, cbCat2, cbCat3, cbCat4, cbCat5, cbCat6, cbCat7,
            cbCat8, cbOnlinePayment,cbScratchcard;
    /**
     * Looked up in onCreate and again in each task's doInBackground; the keys read are user_name,
     * user_email, user_mobile, user_id and user_session_token.
     */
    SharedPreferences prefs;
    /**
     * A single dialog field shared by GetpricingofCategory, SendSubsciberData and
     * GetPricingDetails: each onPreExecute puts a new dialog here and each onPostExecute dismisses
     * whichever dialog the field holds at that moment. CheckCouponCode only dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * Copied from the category row checked last in CategoryViewAdapter; onClick loads pricing for
     * btnCatDialog when true and opens ActivityCommingSoon when false.
     */
    boolean isActiveCategory = false;
    /**
     * Written by GetAllCategories on the worker thread and read by its onPostExecute, which
     * AsyncTask runs on the main thread after doInBackground has returned.
     */
    JSONArray categoryArray;
    /**
     * The last parsed response of SendSubsciberData; its "status" decides the screen that opens
     * next.
     */
    JSONObject resultjson;
    /**
     * testCatDialog and PriceCatDialog are built once in onCreate and reused each time they are
     * shown, so their list views keep their adapters between showings.
     */
    Dialog catDialog = null, testCatDialog = null, PriceCatDialog = null;
    Category categoryBean;
    /**
     * Filled by GetAllCategories and passed by reference to both CategoryViewAdapter and
     * TestCategoryViewAdapter, so clearing or refilling it changes what both lists show at their
     * next redraw.
     */
    ArrayList<Category> categoryList = new ArrayList<>();
    /**
     * Price beans for the list inside the pricing dialog, built from allPricingData by
     * GetpricingofCategory when three or more items come back.
     */
    ArrayList<Price> PricingList = new ArrayList<>();
    /**
     * The pricing JSON objects of the checked rows. Each check adds the object taken from
     * allPricingData and each uncheck removes that same instance; the submit handler sends this
     * list as "subscribedCategories".
     */
    ArrayList<JSONObject> PricingListnew = new ArrayList<>();
    /**
     * Category ids added when a row is checked in the category or test-category list and removed
     * when it is unchecked; both lists are created in onCreate, so the adapters need onCreate to
     * have run first.
     */
    ArrayList<Long> categoryListIds,testCategoryListIds;
    ArrayList<String> subscribedCategoriesforPay;
    Price packagePriceBean;
    /**
     * Base subscription price text as returned by GetPricingDetails; it seeds tvAmount, and
     * CheckCouponCode subtracts the coupon amount from it and keeps the result here.
     */
    String newPrice;
    /**
     * Zero until CheckCouponCode succeeds; the submit payload always carries it, under the key
     * "coupnId".
     */
    int couponId = 0;
    /**
     * The result array of GetpricingofCategory; its item N supplies the name, price and JSON
     * object for pricing row N.
     */
    JSONArray allPricingData;
    /**
     * catidforPrice is the category whose pricing GetpricingofCategory requests, and parentId is
     * sent as "parentId"; both come from the category row checked last and stay null until one is
     * checked.
     */
    Long catidforPrice, paperId, paperMarks, parentId;
    Dialog districtDialog = null, talukaDialog = null;
    /**
     * sum mirrors the value just written to tvAmount; finalAmount is the total computed when a
     * pricing row was last checked or unchecked and is the base that ApplyPromoCode discounts,
     * after which it goes back to null.
     */
    Double sum = null;
    Double finalAmount = null;
    /**
     * Result object of a successful promo lookup; ApplyPromoCode.onPostExecute reads its
     * "amountType" and "offerValue".
     */
    JSONObject promCodeObj;
    /**
     * One shared bean, overwritten with the category id, name and price of whichever pricing row
     * was checked last.
     */
    Price pricing = new Price();
    /**
     * isSelected is true while the trimmed coupon text has four or more characters;
     * isCouponApplied becomes true once a coupon succeeds and from then on blocks further coupon
     * requests.
     */
    boolean isSelected = false , isCouponApplied = false;
    /**
     * Text such as " 365 days", built by GetPricingDetails from the server's "noOfDays" and
     * appended to the validity label.
     */
    String noOfDays = "";
    /**
     * The launch extra "fromPage"; GetpricingofCategory sends it as the subscriptionType query
     * value.
     */
    String fromPage = null;
    /**
     * Sent as "paymentType" in the payload; onCreate sets it to "Online", and the two payment
     * checkbox listeners switch it between the two strings.
     */
    String paymentType = "SratchCard";
    /**
     * The trimmed coupon text sent with the most recent CheckCouponCode request.
     */
    String strCouponCode = "";

    /**
     * Does the whole setup inside one try: wires views and listeners, starts the category and
     * base-price loads, builds the four reusable dialogs and fills the district picker. The order
     * matters, because the district code at the end uses dialogs and views looked up earlier.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Window features and flags are set before super.onCreate and setContentView, because
        // requestWindowFeature must be called before any content is added to the window.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        // Any exception during setup, including a JSONException from the district resource, lands
        // in the catch at the end, which prints it and shows a toast; every view after the failing
        // line stays unassigned and its listeners are never installed.
        try {

            setContentView(R.layout.activity_subcriber_details);

            // Makes the toolbar the action bar; getSupportActionBar below returns it only after
            // this call.
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            mContext = this;
            categoryListIds = new ArrayList<>();
            testCategoryListIds = new ArrayList<>();

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            prefs = PreferenceManager
                    .getDefaultSharedPreferences(getBaseContext());

            setTitle("Subscription");
            // The navigation icon simply finishes the activity, so up navigation behaves like back
            // and leaves any entered data behind.
            toolbar.setNavigationOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            // Keeps the soft keyboard closed when the screen opens, even though the form starts
            // visible and has editable fields.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // fromPage comes from the launching intent and is null when the extra is missing;
            // string concatenation in GetpricingofCategory then writes the text "null" into the
            // URL.
            fromPage = getIntent().getStringExtra("fromPage");

            etfName = (EditText) findViewById(R.id.etSubfName);
            tvCategory = (TextView) findViewById(R.id.tvCategory);
            etsubcode = (EditText) findViewById(R.id.etSubCode);

            llcatPrice = (LinearLayout) findViewById(R.id.llcatPrice);

            llCouponCode = (LinearLayout) findViewById(R.id.llCouponCode);
            llShowPrice = (LinearLayout) findViewById(R.id.llShowPrice);
            llPromoCode = (LinearLayout) findViewById(R.id.llPromoCode);
            lluserForm = (LinearLayout) findViewById(R.id.lluserForm);
            llhavePromoCode = (LinearLayout) findViewById(R.id.llhavePromoCode);

            // Yes and no answers to the promo-code question: onClick shows the code entry for yes
            // and shows Continue for no.
            tvyesPromocode = (TextView) findViewById(R.id.tvyesPromocode);
            tvnoPromocode = (TextView) findViewById(R.id.tvnoPromocode);

            tvyesPromocode.setOnClickListener(this);
            tvnoPromocode.setOnClickListener(this);

            btnContinueToForm = (Button) findViewById(R.id.btnContinueToForm);
            btnContinueToForm.setOnClickListener(this);

            tvScartch = (TextView) findViewById(R.id.tvScartch);
            cbScratchcard = (CheckBox) findViewById(R.id.cbScratchcard);
            cbOnlinePayment = (CheckBox) findViewById(R.id.cbOnlinePayment);

            etScratchCard = (EditText) findViewById(R.id.etScratchCard);
            etCouponCode = (EditText) findViewById(R.id.etCouponCode);
            btnApplyCouponCode = (Button) findViewById(R.id.btnApplyCouponCode);

            // Online payment is the default: its box is checked, the scratch fields are cleared
            // and hidden, and paymentType is set to match. All of this happens before the checkbox
            // listeners exist, so none of them runs for these calls.
            cbOnlinePayment.setChecked(true);
            cbScratchcard.setChecked(false);

            etsubcode.getText().clear();
            etScratchCard.getText().clear();
            etsubcode.setVisibility(View.GONE);
            etScratchCard.setVisibility(View.GONE);
            paymentType = "Online";

            // Acts only when the box becomes checked: it unchecks the online box (whose listener
            // does nothing on uncheck) and shows both scratch fields. Unchecking the scratch box
            // by hand leaves paymentType at "SratchCard" with neither box checked, and the submit
            // handler then rejects the form.
            cbScratchcard
                    .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (cbScratchcard.isChecked()) {
                                cbOnlinePayment.setChecked(false);
                                etsubcode.setVisibility(View.VISIBLE);
                                etScratchCard.setVisibility(View.VISIBLE);
                                paymentType = "SratchCard";
                            }

                        }
                    });

            // Mirror of the scratch listener: choosing online unchecks scratch, clears and hides
            // both scratch fields so no stale code is sent, and sets paymentType to "Online".
            // Unchecking online by hand again leaves both boxes unchecked.
            cbOnlinePayment
                    .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (cbOnlinePayment.isChecked()) {
                                cbScratchcard.setChecked(false);
                                etsubcode.getText().clear();
                                etScratchCard.getText().clear();
                                etsubcode.setVisibility(View.GONE);
                                etScratchCard.setVisibility(View.GONE);
                                paymentType = "Online";
                            }

                        }
                    });

            // Rows 0 to 8 of the pricing block are looked up one by one; GetpricingofCategory
            // fills their text and attaches their listeners once pricing arrives.
            tvCatName = (TextView) findViewById(R.id.tvcatName);
            cbCat = (CheckBox) findViewById(R.id.cbCat);
            tvcatPrice = (TextView) findViewById(R.id.tvcatPrice);

            tvCatName1 = (TextView) findViewById(R.id.tvcatName1);
            cbCat1 = (CheckBox) findViewById(R.id.cbCat1);
            tvcatPrice1 = (TextView) findViewById(R.id.tvcatPrice1);

            tvCatName2 = (TextView) findViewById(R.id.tvcatName2);
            cbCat2 = (CheckBox) findViewById(R.id.cbCat2);
            tvcatPrice2 = (TextView) findViewById(R.id.tvcatPrice2);

            tvCatName3 = (TextView) findViewById(R.id.tvcatName3);
            cbCat3 = (CheckBox) findViewById(R.id.cbCat3);
            tvcatPrice3 = (TextView) findViewById(R.id.tvcatPrice3);

            tvCatName4 = (TextView) findViewById(R.id.tvcatName4);
            cbCat4 = (CheckBox) findViewById(R.id.cbCat4);
            tvcatPrice4 = (TextView) findViewById(R.id.tvcatPrice4);


            tvCatName5 = (TextView) findViewById(R.id.tvcatName5);
            cbCat5 = (CheckBox) findViewById(R.id.cbCat5);
            tvcatPrice5 = (TextView) findViewById(R.id.tvcatPrice5);


            tvCatName6 = (TextView) findViewById(R.id.tvcatName6);
            cbCat6 = (CheckBox) findViewById(R.id.cbCat6);
            tvcatPrice6 = (TextView) findViewById(R.id.tvcatPrice6);


            tvCatName7 = (TextView) findViewById(R.id.tvcatName7);
            cbCat7 = (CheckBox) findViewById(R.id.cbCat7);
            tvcatPrice7 = (TextView) findViewById(R.id.tvcatPrice7);


            tvCatName8 = (TextView) findViewById(R.id.tvcatName8);
            cbCat8 = (CheckBox) findViewById(R.id.cbCat8);
            tvcatPrice8 = (TextView) findViewById(R.id.tvcatPrice8);

            tvCategoryPricing = (TextView) findViewById(R.id.tvCategoryPricing);

            etpromoCode = (EditText) findViewById(R.id.etpromoCode);

            etlName = (EditText) findViewById(R.id.etSublName);
            etZipcode = (EditText) findViewById(R.id.etZipcode);
            etemial = (EditText) findViewById(R.id.etSubEmail);
            etmobile = (EditText) findViewById(R.id.etSubMobile);

            // Pre-fills the form from values saved in preferences; a missing name or email gives
            // an empty field, while the mobile field keeps its layout text unless a mobile number
            // is stored.
            etfName.setText(prefs.getString("user_name", null));
            etemial.setText(prefs.getString("user_email", null));
            if (prefs.getString("user_mobile", null) != null) {
                etmobile.setText(prefs.getString("user_mobile",
                        null));
            }

            etaddress1 = (EditText) findViewById(R.id.etSubAddLine1);
            etaddress2 = (EditText) findViewById(R.id.etSubAddLine2);
            tvAmount = (TextView) findViewById(R.id.tvAmount);
            tvNoOfDays = (TextView) findViewById(R.id.tvNoOfDays);

            tvDistrict = (TextView) findViewById(R.id.tvDistrict);
            tvTaluka = (TextView) findViewById(R.id.tvTaluka);

            tvCategoryPricing.setOnClickListener(this);
            // The district and taluka labels act as buttons that open their picker dialogs through
            // onClick.
            tvDistrict.setOnClickListener(this);
            tvTaluka.setOnClickListener(this);

            // The promo apply button goes through onClick, unlike the coupon apply button, which
            // gets its own listener at the end of onCreate.
            btnApplyPromoCode = (Button) findViewById(R.id.btnAplyPromoCode);
            btnApplyPromoCode.setOnClickListener(this);

            btnSubmitSubscriberDetails = (Button) findViewById(R.id.btnSubmitSubDetails);
            btnSubmitSubscriberDetails.setOnClickListener(this);

            // Both loads start only when there is a connection; otherwise tvCategory shows the
            // reason and tvAmount keeps its layout text. Their onPostExecute runs on the main
            // thread after onCreate returns, so lvCategory and lvTestCategory, looked up further
            // down, are assigned by the time the adapters are set.
            if (UrlConstants
                    .haveNetworkConnection(ActivitySubcriberDetails.this)) {
                new GetAllCategories(ActivitySubcriberDetails.this).execute();
                new GetPricingDetails(ActivitySubcriberDetails.this).execute();
            } else {
                tvCategory.setText("No internet");
            }

            // lvCategory receives its adapter in GetAllCategories.onPostExecute; llmainCategory,
            // which holds it, starts hidden.
            llmainCategory = (LinearLayout) findViewById(R.id.llmainCategory);
            lvCategory = (ListView) findViewById(R.id.lvCategory);
            // btnCatDialog is shown when a category row is checked and hidden when it is
            // unchecked; pressing it loads that category's pricing.
            btnCatDialog = (Button) findViewById(R.id.btnCatDialog);
            btnCatDialog.setOnClickListener(this);

            prefs = PreferenceManager
                    .getDefaultSharedPreferences(getBaseContext());

            // The pricing dialog is built once and reused; its list gets an adapter only from
            // GetpricingofCategory.
            PriceCatDialog = new Dialog(ActivitySubcriberDetails.this);
            PriceCatDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            PriceCatDialog.setContentView(R.layout.custom_pricing_dialog);
            PriceCatDialog.setCancelable(true);

            // lvCategoryPrice is part of the dialog's layout, so it must be looked up on the
            // dialog; on the activity, findViewById would return null.
            lvCategoryPrice = (ListView) PriceCatDialog
                    .findViewById(R.id.lvCategoryPrice);

            btnCatDialogPrice = (Button) PriceCatDialog
                    .findViewById(R.id.btnCatDialogPrice);


            // The test-category dialog is also built once; its list receives a
            // TestCategoryViewAdapter when categories load.
            testCatDialog = new Dialog(ActivitySubcriberDetails.this);
            testCatDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            testCatDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            testCatDialog.setContentView(R.layout.custom_test_category_dialog);

            testCatDialog.setCancelable(true);

            lvTestCategory = (ListView) testCatDialog
                    .findViewById(R.id.lvTestCategory);

            // Its button goes through onClick, which only dismisses the dialog; any selections
            // made in the list stay in tvAmount and testCategoryListIds.
            btnTestCatDialog = (Button) testCatDialog
                    .findViewById(R.id.btnTestCatDialog);
            btnTestCatDialog.setOnClickListener(this);

            // The district and taluka dialogs inflate the same layout, so each one finds the list
            // under the same id inside its own dialog.
            districtDialog = new Dialog(ActivitySubcriberDetails.this);
            districtDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            districtDialog.setContentView(R.layout.district_list_dialog);
            districtDialog.setCancelable(true);
            districtListview = (ListView) districtDialog
                    .findViewById(R.id.districtListview);

            talukaDialog = new Dialog(ActivitySubcriberDetails.this);
            talukaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            talukaDialog.setContentView(R.layout.district_list_dialog);
            talukaDialog.setCancelable(true);
            talukaListview = (ListView) talukaDialog
                    .findViewById(R.id.districtListview);

            // Starting state: the category picker and pricing rows are hidden, while the price,
            // coupon entry, form and submit button are shown. A user can therefore submit straight
            // away against the base price from GetPricingDetails.
            tvCategory.setVisibility(View.GONE);
            llcatPrice.setVisibility(View.GONE);

            llShowPrice.setVisibility(View.VISIBLE);
           llCouponCode.setVisibility(View.VISIBLE);

            llmainCategory.setVisibility(View.GONE);
            lluserForm.setVisibility(View.VISIBLE);
            btnSubmitSubscriberDetails.setVisibility(View.VISIBLE);

            //For Get District List From Json

            InputStream is = getResources().openRawResource(R.raw.districts);
            // The raw districts resource is copied into memory one byte at a time until read
            // returns -1; an IOException is printed and parsing goes on with whatever bytes were
            // read.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int n = 0;

            try {
                n = is.read();
                while (n != -1) {
                    baos.write(n);
                    n = is.read();
                }
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Expects a JSON array of objects, each with a "name" string and a "tahasil" array.
            // baos.toString decodes with the platform default charset; a malformed file throws
            // here and ends onCreate through the outer catch.
            JSONArray jsonArrayData = new JSONArray(baos.toString());

            // talukaList is created once and refilled in place, so the taluka click listener
            // always reads the entries of the current adapter.
            final ArrayList<String> districtList = new ArrayList<>();
            final ArrayList<String> talukaList = new ArrayList<>();

            // District names are listed in file order; position in districtList matches position
            // in the adapter.
            for (int i = 0; i < jsonArrayData.length(); i++) {
                districtList.add(jsonArrayData.getJSONObject(i).getString("name"));
            }
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(ActivitySubcriberDetails.this,
                    android.R.layout.simple_list_item_1, districtList);
            districtListview.setAdapter(adapter);
            // Picking a district shows it, closes the dialog and rebuilds the taluka list from the
            // matching entry, so taluka choices always follow the district.
            districtListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    try {
                            tvDistrict.setText(districtList.get(position));
                            districtDialog.dismiss();
                            // Cleared before refilling so only talukas of the newly chosen
                            // district remain; the same list object is kept because the taluka
                            // listener captured it.
                            talukaList.clear();

                            for (int i = 0; i < jsonArrayData.length(); i++) {

                                // Names match case-insensitively; if two entries matched, both
                                // sets of talukas would be appended to the one list.
                                if (districtList.get(position).
                                        equalsIgnoreCase(jsonArrayData.getJSONObject(i).getString("name"))) {

                                    // Each tahasil entry is turned into text with toString, so the
                                    // list shows plain strings whatever type the entries have.
                                    for (int k = 0; k < jsonArrayData.getJSONObject(i).getJSONArray("tahasil").length(); k++) {
                                        talukaList.add(jsonArrayData.getJSONObject(i).getJSONArray("tahasil").get(k).toString());
                                    }

                                    // A new adapter is set on every district pick; talukaListview
                                    // shows nothing until the first district has been chosen.
                                    final ArrayAdapter<String> adapter = new ArrayAdapter<>(ActivitySubcriberDetails.this,
                                            android.R.layout.simple_list_item_1, talukaList);
                                    talukaListview.setAdapter(adapter);
                                    tvTaluka.setVisibility(View.VISIBLE);
                                    // Resets the taluka label, so a taluka chosen for the previous
                                    // district is not left showing with the new one; the submit
                                    // then sends the text "Taluka" until a new taluka is picked.
                                    tvTaluka.setText("Taluka");
                                }
                            }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // position indexes talukaList, which matches the adapter set for the district chosen
            // most recently.
            talukaListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    try {
                        tvTaluka.setText(talukaList.get(position));
                        talukaDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Only afterTextChanged is used: it enables or disables coupon submission from the
            // current text length.
            etCouponCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Four trimmed characters are the minimum: "AB1" has three and keeps the
                    // button grey with isSelected false, while "SAVE10" has six and turns it blue
                    // with isSelected true.
                    if (s.toString().trim().length() >= 4) {
                        btnApplyCouponCode.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.border_with_fill_blue));
                        isSelected = true;
                    } else {
                        btnApplyCouponCode.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.border_with_fill_gray));
                        isSelected = false;
                    }
                }
            });

            // The coupon button checks its own state in order: a coupon already applied blocks the
            // request, then a short code blocks it, and only otherwise does a request go out.
            btnApplyCouponCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard(ActivitySubcriberDetails.this);
                    if (isCouponApplied) {
                        Toast.makeText(ActivitySubcriberDetails.this, "Coupon code already applied..!", Toast.LENGTH_SHORT).show();
                    } else if (isSelected) {
                        strCouponCode = etCouponCode.getText().toString().trim();
                        // The code travels as the task's first parameter and is read as params[0]
                        // in doInBackground; strCouponCode keeps a copy on the activity.
                        new CheckCouponCode(ActivitySubcriberDetails.this).execute(strCouponCode);
                    } else {
                        Toast.makeText(ActivitySubcriberDetails.this, "Check your coupon code and try again..!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception e) {
            // Setup failures end here: the stack trace is printed and the user gets a generic
            // toast while the screen stays open.
            e.printStackTrace();
            Toast.makeText(this, "Unable to process please try again later",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Handles clicks from every view registered with `this`; each case keys on the view id, and
     * any id without a case does nothing.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnAplyPromoCode:

                // Sends the trimmed promo text; ApplyPromoCode appends it to the request URL, and
                // the discount is applied to finalAmount in its onPostExecute.
                new ApplyPromoCode(ActivitySubcriberDetails.this ,
                        etpromoCode.getText().toString().trim()).execute();
                break;
            case R.id.btnCatDialog:

                // isActiveCategory comes from the category row checked last; an inactive category
                // opens ActivityCommingSoon instead of loading pricing.
                if (isActiveCategory) {
                    // The pricing request uses catidforPrice, set when the category row was
                    // checked. The panels switch to the pricing rows, and the form stays hidden
                    // until Continue is pressed.
                    new GetpricingofCategory(ActivitySubcriberDetails.this)
                            .execute();
                    llcatPrice.setVisibility(View.VISIBLE);

                    lluserForm.setVisibility(View.GONE);

                    tvCategory.setVisibility(View.VISIBLE);
                    llmainCategory.setVisibility(View.GONE);

                    llShowPrice.setVisibility(View.VISIBLE);
                    llCouponCode.setVisibility(View.VISIBLE);

                } else {
                    startActivity(new Intent(ActivitySubcriberDetails.this,ActivityCommingSoon.class));
                }

                break;

            case R.id.btnCatDialogPrice:
                PriceCatDialog.dismiss();
                break;

            case R.id.btnContinueToForm:

                // Only rows 0 to 3 count here: a selection made only in rows 4 to 8 shows the
                // "Please Select to continue" toast.
                if (cbCat.isChecked() || cbCat1.isChecked() || cbCat2.isChecked() || cbCat3.isChecked()) {
                    tvCategory.setVisibility(View.GONE);
                    llcatPrice.setVisibility(View.GONE);

                    lluserForm.setVisibility(View.VISIBLE);

                    btnSubmitSubscriberDetails.setVisibility(View.VISIBLE);
                    // Continue hides itself once the form is shown, since the form's submit button
                    // takes over.
                    btnContinueToForm.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this, "Please Select to continue", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.btnSubmitSubDetails:

                try {
                    // Checks run in order: connection first, then the form fields, then the
                    // payment choice; only when all pass is the payload built and sent.
                    if (UrlConstants
                            .haveNetworkConnection(ActivitySubcriberDetails.this)) {
                        if (valid()) {

                            // Both boxes can be unchecked, because each payment listener acts only
                            // when its own box becomes checked.
                            if (!cbOnlinePayment.isChecked() && !cbScratchcard.isChecked()) {
                                Toast.makeText(ActivitySubcriberDetails.this, "Please Select Payment Type", Toast.LENGTH_LONG).show();
                            } else {
                                // The payload is a Gson JsonObject; every field is read from the
                                // views and preferences at the moment of submitting.
                                JsonObject object = new JsonObject();
                                // user_id defaults to -1 when nothing is stored, so the server
                                // receives -1 instead of a missing key.
                                object.addProperty("id",
                                        prefs.getLong("user_id", -1));
                                object.addProperty("name", etfName.getText().toString());
                                // parentId is null until a category row has been checked; Gson's
                                // addProperty then stores a JSON null under the key.
                                object.addProperty("parentId", this.parentId);
                                object.addProperty("lastName", etlName.getText()
                                        .toString());
                                object.addProperty("mobile", etmobile.getText()
                                        .toString());
                                // Both scratch fields are always sent; under online payment they
                                // were cleared by the listener, so they go as empty strings.
                                object.addProperty("subscriptionCode", etsubcode
                                        .getText().toString());
                                object.addProperty("scratchKey", etScratchCard
                                        .getText().toString());

                                object.addProperty("email", etemial.getText().toString());
                                object.addProperty("addressLine1", etaddress1
                                        .getText().toString());
                                object.addProperty("addressLine2", etaddress2
                                        .getText().toString());

                                object.addProperty("zipCode", etZipcode.getText()
                                        .toString());
                                // The picker labels are sent as their displayed text, so a
                                // district chosen without a taluka sends "Taluka" as the taluka.
                                object.addProperty("taluka", tvTaluka.getText().toString());
                                object.addProperty("district", tvDistrict.getText().toString());

                                object.addProperty("paymentType", this.paymentType);
                                object.addProperty("sessionToken",
                                        prefs.getString("user_session_token", null));

                                Gson gson = new Gson();

                                JsonArray jsonArray = new JsonArray();
                                // Each stored org.json JSONObject is turned into text and parsed
                                // again by Gson, because a Gson JsonArray only accepts Gson
                                // elements.
                                for (int i = 0; i < PricingListnew.size(); i++) {
                                    jsonArray.add(new JsonParser().parse(String.valueOf(PricingListnew.get(i))));

                                }

                                JsonArray jsonArrayIds = new JsonArray();
                                for (int i = 0; i < testCategoryListIds.size(); i++) {
                                    jsonArrayIds.add(new JsonPrimitive(testCategoryListIds.get(i)));
                                }

                                object.add("subscribedCategories", jsonArray);

                                // Parses the displayed total; text that is not a number throws
                                // NumberFormatException, the catch below prints it, and nothing is
                                // sent.
                                object.addProperty("totalAmount", Double.valueOf(tvAmount.getText().toString()));
                                object.addProperty("coupnId", couponId);

                                // SendSubsciberData shows its own progress dialog and decides the
                                // next screen from the server's status.
                                new SendSubsciberData(ActivitySubcriberDetails.this,
                                        object).execute();

                            }

                        } else {
                            Toast.makeText(
                                    ActivitySubcriberDetails.this,
                                    "Please fill required fields",
                                    Toast.LENGTH_LONG).show();
                        }

                    } else {

                        Toast.makeText(ActivitySubcriberDetails.this,
                                "No Internet Connection", Toast.LENGTH_LONG).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.btnTestCatDialog:
                testCatDialog.dismiss();
                break;

            case R.id.tvCategory:
                catDialog.show();

                llcatPrice.setVisibility(View.GONE);
                llShowPrice.setVisibility(View.GONE);
                llCouponCode.setVisibility(View.GONE);
                llhavePromoCode.setVisibility(View.GONE);
                llPromoCode.setVisibility(View.GONE);
                cbCat.setChecked(false);
                cbCat1.setChecked(false);
                cbCat2.setChecked(false);
                cbCat3.setChecked(false);
                cbCat4.setChecked(false);
                cbCat5.setChecked(false);
                cbCat6.setChecked(false);
                cbCat7.setChecked(false);
                cbCat8.setChecked(false);

                btnContinueToForm.setVisibility(View.GONE);
                sum = null;

                break;

            case R.id.tvDistrict:
                districtDialog.show();
                break;

            case R.id.tvTaluka:
                talukaDialog.show();
                break;
            // "No" to the promo question hides the prompt and entry and shows Continue, so the
            // user goes on at the current total.
            case R.id.tvnoPromocode:
                btnContinueToForm.setVisibility(View.VISIBLE);
                llhavePromoCode.setVisibility(View.GONE);
                llPromoCode.setVisibility(View.GONE);
                break;

            // "Yes" shows the code entry and hides Continue; the form then opens only through a
            // successful ApplyPromoCode.
            case R.id.tvyesPromocode:
                llPromoCode.setVisibility(View.VISIBLE);
                btnContinueToForm.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, putting the error on that
     * field and returning false; true means every check passed. Last name, address, zip code,
     * district and taluka are not checked.
     */
    private boolean valid() {

         if (etfName.getText().toString().trim().isEmpty()) {
            etfName.setError("Enter Name Please");

            return false;
        }  else if (etemial.getText().toString().trim().isEmpty()) {
            // Email is checked three ways in turn: not blank, then at least four characters, then
            // containing '@'.
            etemial.setError("Please Enter Email Please");
            return false;
        } else if (etemial.getText().toString().trim().length() < 4) {
            // Length is tested before '@': "a@b" has three characters and fails here even though
            // it contains '@'.
            etemial.setError("Please Enter Valid Email");

            return false;
        } else if (!etemial.getText().toString().trim().contains("@")) {
            etemial.setError("Please Enter Valid Email");
            return false;
        } else if (etmobile.getText().toString().trim().isEmpty()) {
            // Mobile is checked for presence, length and two rejected prefixes, always on the
            // trimmed text.
            etmobile.setError("Please Enter Mobile Please");

            return false;
        } else if (etmobile.getText().toString().trim().length() < 10) {
            // Ten characters is the minimum and longer values pass; the characters are not checked
            // to be digits.
            etmobile.setError("Please Enter valid Mobile Please");
            return false;
        } else if (etmobile.getText().toString().trim().startsWith("123")) {
            // Rejects numbers beginning "123" or "012", for example "1234567890" and "0123456789",
            // even though both are ten characters long.
            etmobile.setError("Please Enter valid Mobile Please");

            return false;
        } else if (etmobile.getText().toString().trim().startsWith("012")) {
            etmobile.setError("Please Enter valid Mobile Please");

            return false;
        } else if (cbScratchcard.isChecked()
                && etsubcode.getText().toString().isEmpty()) {
            // Scratch-card codes are required only for that payment type and are tested without
            // trimming, so a code made only of spaces passes.
            etsubcode.setError("Please enter Subscriber code");

            return false;
        } else if (cbScratchcard.isChecked()
                && etScratchCard.getText().toString().isEmpty()) {
            etScratchCard.setError("Please enter scratch card code");

            return false;
        }

        return true;
    }

    /**
     * Loads the category list from URL_CATEGORY, keeps the raw array in categoryArray, and in
     * onPostExecute turns it into Category beans for both category adapters.
     */
    private class GetAllCategories extends AsyncTask<String, String, String> {

        Activity activity;

        public GetAllCategories(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Shows progress in the category label; onPostExecute always overwrites it.
            tvCategory.setText("Loading...");

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Checks connectivity again on the worker thread; without it the task returns the
            // marker "NO NETWORK", which onPostExecute compares against.
            if (UrlConstants.haveNetworkConnection(this.activity)) {

                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpGet httpget = new HttpGet(UrlConstants.URL_CATEGORY);

                    prefs = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    String userlmobile = prefs.getString(
                            "user_mobile", null);
                    System.out.println("googlembl" + userlmobile);
                    // The Authorization header is "Basic " plus Base64, without line wrapping, of
                    // the stored mobile, a colon and the device's Settings.Secure.ANDROID_ID; with
                    // no stored mobile the text "null" takes its place.
                    String android_id = Settings.Secure.getString(
                            getApplicationContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    String str = userlmobile + ":" + android_id;
                    String authstring = "Basic "
                            + Base64.encodeToString(str.getBytes(),
                            Base64.NO_WRAP);
                    httpget.setHeader("Authorization", authstring);
                    httpget.setHeader("Content-type", "application/json");
                    HttpResponse response = httpClient.execute(httpget);
                    String r_str = EntityUtils.toString(response.getEntity());
                    JSONObject jObj = null;

                    // A body that is not JSON, or that lacks "status", throws JSONException and
                    // ends in the generic retry message below.
                    if (r_str != null) {
                        jObj = new JSONObject(r_str);
                        int resultCode = jObj.getInt("status");

                        // Only a status equal to RESULT_SUCCESS counts; any other status returns
                        // the server's "message", which onPostExecute shows in tvCategory.
                        if (resultCode == UrlConstants.RESULT_SUCCESS) {
                            JSONObject resultObj = jObj
                                    .getJSONObject("result");

                            categoryArray = resultObj
                                    .getJSONArray("categoryList");
                            return "success";
                        } else {
                            return jObj.getString("message");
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
                } catch (JSONException j) {
                    j.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only after an exception was caught and printed; the returned text is
                // what the user sees in the label.
                return "Please Try again later";
            } else {
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The label is reset before the result is checked, so a failure message set further
            // down replaces it.
            tvCategory.setText("Select Category");
            super.onPostExecute(result);
            try {
                // The result string doubles as a status code, compared case-insensitively.
                if (result.equalsIgnoreCase("success")) {

                    // An empty array only changes the label; categoryList keeps whatever it held
                    // before and the adapters are not touched.
                    if (categoryArray.length() == 0) {
                        tvCategory.setText("No category");
                    } else if (categoryArray.length() > 0) {
                        // Cleared before refilling so a repeated load does not duplicate
                        // categories in either list.
                        categoryList.clear();
                        for (int i = 0; i < categoryArray.length(); i++) {
                            // Every field is read with a getter that throws if the key is missing,
                            // so one incomplete category stops the loop; the exception is printed
                            // and the adapters below are not set on that run.
                            categoryBean = new Category();
                            JSONObject obj = categoryArray.getJSONObject(i);
                            categoryBean.setCategoryId(obj
                                    .getLong("categoryId"));
                            categoryBean.setName(obj
                                    .getString("name"));
                            categoryBean.setParent(obj
                                    .getString("parent"));
                            categoryBean.setCategoryPath(obj
                                    .getString("categoryPath"));
                            categoryBean.setHas_child(obj
                                    .getBoolean("has_child"));
                            categoryBean.setImageName(obj
                                    .getString("imageName"));
                            categoryBean.setHasNotes(obj
                                    .getBoolean("has_notes"));
                            categoryBean.setActiveStatus(obj
                                    .getBoolean("activeStatus"));

                            // org.json returns the text "null" for a JSON null, so a null or empty
                            // amount is stored as "0": a subCategoryAmount of null becomes "0" and
                            // "150" stays "150". This keeps Double.valueOf in the adapters from
                            // failing.
                            if (obj.getString("subCategoryAmount")
                                    .equalsIgnoreCase("null")
                                    || obj.getString(
                                    "subCategoryAmount").equals(
                                    null)
                                    || obj.getString(
                                    "subCategoryAmount")
                                    .equalsIgnoreCase("")
                                    || obj.getString(
                                    "subCategoryAmount") == " "
                                    || obj.getString(
                                    "subCategoryAmount") == "null") {
                                categoryBean.setAmount("0");
                            } else {
                                categoryBean.setAmount(obj
                                        .getString("subCategoryAmount"));
                            }


                            // The same normalisation for the test amount that
                            // TestCategoryViewAdapter adds and subtracts.
                            if (obj.getString("scheduledTestSixMonthAmount")
                                    .equalsIgnoreCase("null")
                                    || obj.getString(
                                    "scheduledTestSixMonthAmount").equals(
                                    null)
                                    || obj.getString(
                                    "scheduledTestSixMonthAmount")
                                    .equalsIgnoreCase("")
                                    || obj.getString(
                                    "scheduledTestSixMonthAmount") == " "
                                    || obj.getString(
                                    "scheduledTestSixMonthAmount") == "null") {
                                categoryBean.setTestAmount("0");
                            } else {
                                categoryBean.setTestAmount(obj
                                        .getString("scheduledTestSixMonthAmount"));
                            }


                            categoryList.add(categoryBean);
                        }

                        // Adapters are set only when at least one bean was built, which here
                        // always holds after a complete loop.
                        if (categoryList.size() > 0) {
                            // Both adapters get the same categoryList instance, so they always
                            // list the same categories in the same order.
                            lvCategory.setAdapter(new CategoryViewAdapter(
                                    this.activity, categoryList));

                            lvTestCategory.setAdapter(new TestCategoryViewAdapter(
                                    this.activity, categoryList));
                        }
                    } else {
                        Toast.makeText(this.activity, "No Category Found",
                                Toast.LENGTH_LONG).show();
                    }
                } else if (result.equalsIgnoreCase("NO NETWORK")) {
                    tvCategory.setText("NO NETWORK");

                }

                else {
                    // Any other result, the server's message or the retry text, is shown in the
                    // category label.
                    tvCategory.setText(result);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows one checkbox row per category and lets one row be marked at a time through
     * selectedPosition. Checking a row records it as the chosen category and adds its amount to
     * the total; unchecking it subtracts the amount again.
     */
    @SuppressWarnings("unused")
    private class CategoryViewAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Activity activity;
        ArrayList<Category> adptList;
        /**
         * -1 means no row is selected; getView shows only the row at this position as checked.
         */
        private int selectedPosition = -1;

        public CategoryViewAdapter(Activity activity, ArrayList<Category> list) {
            this.activity = activity;
            this.adptList = list;

        }

        /**
         * Rows are read straight from adptList by position; getItem returns null and getItemId
         * returns 0, so nothing can look rows up through those methods.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return adptList.size();
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            // A fresh row is inflated every time instead of reusing convertView, so a row's
            // checked state comes only from selectedPosition.
            inflater = (LayoutInflater) ActivitySubcriberDetails.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.category_list_item, parent,
                    false);

            final CheckBox cbCat = (CheckBox) convertView
                    .findViewById(R.id.cbCat);
            TextView tvCatName = (TextView) convertView
                    .findViewById(R.id.tvCatName);
            tvCatName.setText(adptList.get(position).getName());
            cbCat.setChecked(position == selectedPosition);
            cbCat.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The checkbox has already toggled by the time onClick runs, so isChecked
                    // gives the new state.
                    if (cbCat.isChecked()) {

                        btnCatDialog.setVisibility(View.VISIBLE);
                        tvCategory.setText(adptList.get(position).getName());
                        isActiveCategory = adptList.get(position)
                                .isActiveStatus();
                        System.out.println("boolean isActiveCategory :"
                                + isActiveCategory
                                + adptList.get(position).getName());
                        selectedPosition = position;
                        // catidforPrice is what GetpricingofCategory will request once
                        // btnCatDialog is pressed.
                        catidforPrice = adptList.get(position).getCategoryId();
                        System.out.println("catIDoFMainCat"
                                + adptList.get(position).getCategoryId());

                        if (adptList.get(position).getAmount().equals(null)
                                || adptList.get(position).getAmount()
                                .equalsIgnoreCase("null")) {
                            Toast.makeText(ActivitySubcriberDetails.this,
                                    "Not valid amount", Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            // Adds the category amount to the displayed total: "500.0" plus an
                            // amount of "150" gives 650.0, written back as "650.0".
                            Double doubleSum = Double.valueOf(tvAmount.getText()
                                    .toString())
                                    + Double.valueOf(adptList.get(position)
                                    .getAmount());
                            tvAmount.setText(String.valueOf(doubleSum));

                            // The same id goes to categoryListIds and to parentId; parentId is
                            // what the submit sends.
                            categoryListIds.add(adptList.get(position).getCategoryId());
                            parentId = adptList.get(position).getCategoryId();
                        }
                    } else {

                        // Unchecking hides the pricing button but keeps the category name in the
                        // label.
                        btnCatDialog.setVisibility(View.GONE);
                        tvCategory.setText(adptList.get(position).getName());

                        selectedPosition = -1;

                        if (adptList.get(position).getAmount()
                                .equals(null)
                                || adptList.get(position).getAmount()
                                .equalsIgnoreCase("null")) {
                            Toast.makeText(ActivitySubcriberDetails.this,
                                    "Not valid amount",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // Subtracts the same amount: "650.0" minus "150" gives 500.0, written
                            // back as "500.0".
                            Double doubleSum = Double.valueOf(tvAmount.getText()
                                    .toString())
                                    - Double.valueOf(adptList.get(
                                    position).getAmount());
                            tvAmount.setText(String.valueOf(doubleSum));

                            // Removes the matching id from the list while walking it by index.
                            if (categoryListIds.size() > 0) {
                                for (int i = 0; i < categoryListIds.size(); i++) {
                                    if (categoryListIds.get(i) == adptList.get(position).getCategoryId()) {
                                        categoryListIds.remove(i);
                                    }

                                }

                            }



                        }

                    }

                    // Redraws every row so that only the row at selectedPosition shows as checked.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

    }

    /**
     * Lists each Price bean as one row in the pricing dialog, showing package name and price.
     */
    @SuppressLint("SetTextI18n")
    private class CategoryPriceViewAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Activity activity;
        ArrayList<Price> adptList = new ArrayList<>();
        private final int selectedPosition = -1;
        private final int selectedPosition1 = 5;
        private final int selectedPosition2 = 6;
        private final int selectedPosition7 = 7;
        private final int selectedPosition8 = 8;

        private final int selectedPosition5 = 9;

        public CategoryPriceViewAdapter(Activity activity,
                                        ArrayList<Price> list) {
            this.activity = activity;
            this.adptList = list;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return adptList.size();
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            inflater = (LayoutInflater) ActivitySubcriberDetails.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.subcat_pricing_item,
                    parent, false);

            final CheckBox cbCat = (CheckBox) convertView.findViewById(R.id.cbCat);
            TextView tvCatName = (TextView) convertView
                    .findViewById(R.id.tvCatName);
            // The label is the package name, " ₹ : " and the price string, for example "Basic ₹ :
            // 499.0".
            tvCatName.setText(adptList.get(position).getPackageName() + " ₹ : "
                    + adptList.get(position).getPrice());

            cbCat.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (cbCat.isChecked() && position == selectedPosition8) {

                        cbCat.getId();

                    }

                }
            });
            return convertView;
        }

    }

    /**
     * Loads the price packages for catidforPrice, then in onPostExecute fills the pricing rows and
     * attaches one checkbox listener per row. Each listener adds or removes its package in
     * PricingListnew and moves tvAmount by its price.
     */
    private class GetpricingofCategory extends AsyncTask<String, String, String> {

        Activity activity;

        public GetpricingofCategory(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // The material alert theme exists only from Lollipop on, so older devices get the
            // default dialog style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(this.activity,
                        android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(this.activity);
            }
            progressDialog.setTitle("Compete Key...");
            progressDialog.setMessage("Loading...");
            progressDialog
                    .setIndeterminateDrawable(getResources().getDrawable(
                            R.drawable.progressbar));
            // Not cancelable, so the user waits for the response before touching the rows.
            progressDialog.setCancelable(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            System.out.println("gettingPrice");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            if (UrlConstants.haveNetworkConnection(this.activity)) {

                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    // The category id and fromPage are concatenated as they are: with
                    // catidforPrice 12 and fromPage "test", the text appended to
                    // URL_GET_PRICING_OF_CATEGORY is "12&subscriptionType=test".
                    HttpGet httpget = new HttpGet(
                            UrlConstants.URL_GET_PRICING_OF_CATEGORY
                                    + catidforPrice + "&subscriptionType="
                                    + fromPage);

                    prefs = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    String userlmobile = prefs.getString(
                            "user_mobile", null);

                    String android_id = Settings.Secure.getString(
                            getApplicationContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    String str = userlmobile + ":" + android_id;
                    String authstring = "Basic "
                            + Base64.encodeToString(str.getBytes(),
                            Base64.NO_WRAP);
                    // Same Basic header scheme as GetAllCategories, built from the stored mobile
                    // and the device id.
                    httpget.setHeader("Authorization", authstring);

                    httpget.setHeader("Content-type", "application/json");

                    HttpResponse response = httpClient.execute(httpget);
                    String r_str = EntityUtils.toString(response.getEntity());
                    JSONObject jObj = null;
                    System.out.println("dataPricing" + r_str);

                    if (r_str != null) {
                        jObj = new JSONObject(r_str);
                        int resultCode = jObj.getInt("status");

                        // The result is a JSON array of packages, each with "name", "price",
                        // "type" and "categoryId".
                        if (resultCode == UrlConstants.RESULT_SUCCESS) {
                            allPricingData = jObj
                                    .getJSONArray("result");
                            return "success";
                        } else {
                            return jObj.getString("message");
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
                } catch (JSONException j) {
                    j.printStackTrace();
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
            // Dismisses the shared dialog before any view work, so an exception below does not
            // leave it on screen.
            progressDialog.dismiss();
            super.onPostExecute(result);
            try {
                if (result.equalsIgnoreCase("success")) {

                    // An empty array only changes the label and leaves every row and listener as
                    // it was.
                    if (allPricingData.length() == 0) {
                        tvCategory.setText("No category");
                    } else {

                        // One item whose type is "Category": only row 0 is used, so rows 1 to 3
                        // are hidden.
                        if (allPricingData.length() == 1
                                && allPricingData
                                .getJSONObject(0)
                                .getString("type")
                                .equalsIgnoreCase(
                                        "Category")) {

                            cbCat1.setVisibility(View.GONE);
                            cbCat2.setVisibility(View.GONE);
                            cbCat3.setVisibility(View.GONE);

                            tvCatName1.setVisibility(View.GONE);
                            tvcatPrice1.setVisibility(View.GONE);

                            tvCatName2.setVisibility(View.GONE);
                            tvcatPrice2.setVisibility(View.GONE);

                            tvCatName3.setVisibility(View.GONE);
                            tvcatPrice3.setVisibility(View.GONE);

                            System.out.println("In if");

                            // Prices drop a ".0" text, so a price of "499.0" is shown as "₹499".
                            tvCatName.setText(allPricingData.getJSONObject(0).getString("name"));
                            tvcatPrice.setText("₹"
                                    + allPricingData
                                    .getJSONObject(0)
                                    .getString("price")
                                    .replace(".0", ""));
                            // Checking row 0 adds item 0 to PricingListnew and its price to
                            // tvAmount, then clears rows 1 to 3; unchecking it removes the package
                            // and subtracts the price again.
                            cbCat.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                                        @Override
                                        public void onCheckedChanged(
                                                CompoundButton buttonView,
                                                boolean isChecked) {
                                            System.out.println("zero");
                                            if (cbCat.isChecked()) {
                                                try {

                                                    // A plain package skips the promo question and shows
                                                    // Continue straight away.
                                                    llhavePromoCode.setVisibility(View.GONE);
                                                    llPromoCode.setVisibility(View.GONE);
                                                    btnContinueToForm.setVisibility(View.VISIBLE);

                                                    JSONObject pricingObj = allPricingData
                                                            .getJSONObject(0);
                                                    System.out.println("onjj"
                                                            + pricingObj.toString());
                                                    pricing.setCategoryId(pricingObj
                                                            .getInt("categoryId"));
                                                    pricing.setPackageName(pricingObj
                                                            .getString("name"));
                                                    pricing.setPrice(pricingObj
                                                            .getString("price"));
                                                    // The instance taken from allPricingData is added,
                                                    // so the uncheck branch can remove the same
                                                    // instance; JSONObject does not override equals, so
                                                    // remove matches by identity.
                                                    PricingListnew.add(pricingObj);

                                                    System.out
                                                            .println("dataAdded"
                                                                    + PricingListnew
                                                                    .toString());

                                                    // finalAmount and sum get the same value: the total
                                                    // before this click plus the package price, for
                                                    // example 500.0 plus "100" gives 600.0. finalAmount
                                                    // is the base that ApplyPromoCode later discounts.
                                                    finalAmount = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            + Double.valueOf(allPricingData
                                                            .getJSONObject(0)
                                                            .getString("price"));

                                                    sum = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            + Double.valueOf(allPricingData
                                                            .getJSONObject(0)
                                                            .getString("price"));
                                                    tvAmount.setText(String
                                                            .valueOf(sum));

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // Setting an already unchecked box does not fire its
                                                // listener, so only a row that was checked subtracts
                                                // its price here.
                                                cbCat1.setChecked(false);
                                                cbCat2.setChecked(false);
                                                cbCat3.setChecked(false);

                                            } else if (!cbCat.isChecked()) {

                                                try {
                                                    // With no package selected there is nothing to
                                                    // continue with, so Continue is hidden.
                                                    btnContinueToForm.setVisibility(View.GONE);
                                                    JSONObject pricingObj = allPricingData
                                                            .getJSONObject(0);
                                                    // Removes the same instance that the check branch
                                                    // added.
                                                    PricingListnew.remove(pricingObj);

                                                    // Subtracts the package price from the current
                                                    // total: 600.0 minus "100" gives 500.0.
                                                    finalAmount = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            - Double.valueOf(allPricingData
                                                            .getJSONObject(0)
                                                            .getString("price"));

                                                    sum = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            - Double.valueOf(allPricingData
                                                            .getJSONObject(0)
                                                            .getString("price"));
                                                    tvAmount.setText(String
                                                            .valueOf(sum));

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }
                                    });

                        } else if (allPricingData.length() == 2
                                && allPricingData
                                .getJSONObject(0)
                                .getString("type")
                                .equalsIgnoreCase(
                                        "Category")) {

                            // Two items with item 0 of type "Category": rows 0 and 1 are used and
                            // rows 2 and 3 hidden; both listeners follow the add-and-subtract
                            // pattern of the single-item case.
                            System.out.println("In if for 2 length");
                            cbCat2.setVisibility(View.GONE);
                            cbCat3.setVisibility(View.GONE);
                            tvCatName2.setVisibility(View.GONE);
                            tvcatPrice2.setVisibility(View.GONE);
                            tvCatName3.setVisibility(View.GONE);
                            tvcatPrice3.setVisibility(View.GONE);
                            tvCatName.setText(allPricingData.getJSONObject(0)
                                    .getString("name"));
                            tvcatPrice.setText("₹"

                                    + allPricingData
                                    .getJSONObject(0)
                                    .getString("price")
                                    .replace(".0", ""));
                            cbCat.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                                        @Override
                                        public void onCheckedChanged(
                                                CompoundButton buttonView,
                                                boolean isChecked) {
                                            System.out.println("zero");
                                            if (cbCat.isChecked()) {
                                                try {

                                                    llhavePromoCode.setVisibility(View.GONE);
                                                    llPromoCode.setVisibility(View.GONE);
                                                    btnContinueToForm.setVisibility(View.VISIBLE);
                                                    JSONObject pricingObj = allPricingData
                                                            .getJSONObject(0);
                                                    System.out.println("onjj"
                                                            + pricingObj.toString());
                                                    pricing.setCategoryId(pricingObj
                                                            .getInt("categoryId"));
                                                    pricing.setPackageName(pricingObj
                                                            .getString("name"));
                                                    pricing.setPrice(pricingObj
                                                            .getString("price"));
                                                    PricingListnew.add(pricingObj);

                                                    System.out
                                                            .println("dataAdded"
                                                                    + PricingListnew
                                                                    .toString());

                                                    finalAmount = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            + Double.valueOf(allPricingData
                                                            .getJSONObject(0)
                                                            .getString("price"));

                                                    sum = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            + Double.valueOf(allPricingData
                                                            .getJSONObject(0)
                                                            .getString("price"));
                                                    tvAmount.setText(String
                                                            .valueOf(sum));

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // The other rows are cleared after the add, so any
                                                // row that was checked subtracts from the already
                                                // raised total.
                                                cbCat1.setChecked(false);
                                                cbCat2.setChecked(false);
                                                cbCat3.setChecked(false);

                                            } else if (!cbCat.isChecked()) {

                                                try {
                                                    btnContinueToForm.setVisibility(View.GONE);
                                                    JSONObject pricingObj = allPricingData
                                                            .getJSONObject(0);
                                                    PricingListnew.remove(pricingObj);

                                                    finalAmount = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            - Double.valueOf(allPricingData
                                                            .getJSONObject(0)
                                                            .getString("price"));

                                                    sum = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            - Double.valueOf(allPricingData
                                                            .getJSONObject(0)
                                                            .getString("price"));
                                                    tvAmount.setText(String
                                                            .valueOf(sum));

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }
                                    });

                            // Row 1 takes item 1's name and its price without the ".0".
                            tvCatName1.setText(allPricingData.getJSONObject(1)
                                    .getString("name"));
                            tvcatPrice1.setText("₹"
                                    + allPricingData
                                    .getJSONObject(1)
                                    .getString("price")
                                    .replace(".0", ""));
                            // Row 1 mirrors row 0: checking it adds item 1, then unchecks row 0,
                            // whose listener subtracts item 0. With 500.0 and item 0 at 100
                            // checked the total is 600.0; checking item 1 at 200 gives 800.0, then
                            // 700.0.
                            cbCat1.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                                        @Override
                                        public void onCheckedChanged(
                                                CompoundButton buttonView,
                                                boolean isChecked) {
                                            System.out.println("one");
                                            if (cbCat1.isChecked()) {
                                                try {

                                                    llhavePromoCode.setVisibility(View.GONE);
                                                    llPromoCode.setVisibility(View.GONE);
                                                    btnContinueToForm.setVisibility(View.VISIBLE);
                                                    JSONObject pricingObj = allPricingData
                                                            .getJSONObject(1);
                                                    System.out.println("onjj"
                                                            + pricingObj.toString());
                                                    pricing.setCategoryId(pricingObj
                                                            .getInt("categoryId"));
                                                    pricing.setPackageName(pricingObj
                                                            .getString("name"));
                                                    pricing.setPrice(pricingObj
                                                            .getString("price"));
                                                    PricingListnew.add(pricingObj);

                                                    System.out
                                                            .println("dataAdded"
                                                                    + PricingListnew
                                                                    .toString());

                                                    finalAmount = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            + Double.valueOf(allPricingData
                                                            .getJSONObject(1)
                                                            .getString("price"));

                                                    sum = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            + Double.valueOf(allPricingData
                                                            .getJSONObject(1)
                                                            .getString("price"));
                                                    tvAmount.setText(String
                                                            .valueOf(sum));

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // Clearing rows 0, 2 and 3 after the add keeps one
                                                // of rows 0 to 3 selected at a time.
                                                cbCat.setChecked(false);
                                                cbCat2.setChecked(false);
                                                cbCat3.setChecked(false);

                                            } else if (!cbCat1.isChecked()) {

                                                try {

                                                    btnContinueToForm.setVisibility(View.GONE);

                                                    JSONObject pricingObj = allPricingData
                                                            .getJSONObject(1);
                                                    PricingListnew.remove(pricingObj);
                                                    System.out.println("removedObj"
                                                            + PricingListnew
                                                            .toString());

                                                    finalAmount = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            - Double.valueOf(allPricingData
                                                            .getJSONObject(1)
                                                            .getString("price"));

                                                    sum = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            - Double.valueOf(allPricingData
                                                            .getJSONObject(1)
                                                            .getString("price"));
                                                    tvAmount.setText(String
                                                            .valueOf(sum));

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }
                                    });

                        } else if (allPricingData.length() > 2) {
                            // Three or more items: rows 0 to 2 get their text, row 3 only when a
                            // fourth item exists; rows 4 to 8 keep their layout text but still get
                            // listeners that read items 4 to 8.
                            System.out.println("data in else if");
                            tvCatName.setText(allPricingData.getJSONObject(0)
                                    .getString("name"));
                            tvcatPrice.setText("₹"
                                    + allPricingData
                                    .getJSONObject(0)
                                    .getString("price")
                                    .replace(".0", ""));
                            tvCatName1.setText(allPricingData.getJSONObject(1)
                                    .getString("name"));
                            tvcatPrice1.setText("₹"
                                    + allPricingData
                                    .getJSONObject(1)
                                    .getString("price")
                                    .replace(".0", ""));
                            tvCatName2.setText(allPricingData.getJSONObject(2)
                                    .getString("name"));
                            tvcatPrice2.setText("₹"
                                    + allPricingData
                                    .getJSONObject(2)
                                    .getString("price")
                                    .replace(".0", ""));
                            // Without a fourth item row 3 keeps its layout text, and its
                            // listener's getJSONObject(3) call throws.
                            if (allPricingData.length() > 3) {
                                tvCatName3.setText(allPricingData.getJSONObject(3)
                                        .getString("name"));
                                tvcatPrice3.setText("₹"
                                        + allPricingData
                                        .getJSONObject(3)
                                        .getString("price")
                                        .replace(".0", ""));
                            }

                            // Rows 0 to 3 exclude one another: each listener adds its own package
                            // first and then unchecks the other three, and each of those subtracts
                            // its price only if it was checked.
                            cbCat.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                                        @Override
                                        public void onCheckedChanged(
                                                CompoundButton buttonView,
                                                boolean isChecked) {
                                            System.out.println("zero");
                                            if (cbCat.isChecked()) {
                                                try {

                                                    llhavePromoCode.setVisibility(View.GONE);
                                                    llPromoCode.setVisibility(View.GONE);
                                                    btnContinueToForm.setVisibility(View.VISIBLE);
                                                    JSONObject pricingObj = allPricingData
                                                            .getJSONObject(0);
                                                    System.out.println("onjj"
                                                            + pricingObj.toString());
                                                    pricing.setCategoryId(pricingObj
                                                            .getInt("categoryId"));
                                                    pricing.setPackageName(pricingObj
                                                            .getString("name"));
                                                    pricing.setPrice(pricingObj
                                                            .getString("price"));
                                                    PricingListnew.add(pricingObj);

                                                    System.out
                                                            .println("dataAdded"
                                                                    + PricingListnew
                                                                    .toString());

                                                    finalAmount = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            + Double.valueOf(allPricingData
                                                            .getJSONObject(0)
                                                            .getString("price"));

                                                    sum = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            + Double.valueOf(allPricingData
                                                            .getJSONObject(0)
                                                            .getString("price"));
                                                    tvAmount.setText(String
                                                            .valueOf(sum));

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                cbCat1.setChecked(false);
                                                cbCat2.setChecked(false);
                                                cbCat3.setChecked(false);

                                            } else if (!cbCat.isChecked()) {

                                                try {

                                                    JSONObject pricingObj = allPricingData
                                                            .getJSONObject(0);
                                                    PricingListnew.remove(pricingObj);

                                                    finalAmount = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            - Double.valueOf(allPricingData
                                                            .getJSONObject(0)
                                                            .getString("price"));

                                                    sum = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            - Double.valueOf(allPricingData
                                                            .getJSONObject(0)
                                                            .getString("price"));
                                                    tvAmount.setText(String
                                                            .valueOf(sum));

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }
                                    });

                            cbCat1.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                                        @Override
                                        public void onCheckedChanged(
                                                CompoundButton buttonView,
                                                boolean isChecked) {
                                            System.out.println("one");
                                            if (cbCat1.isChecked()) {
                                                try {
                                                    llhavePromoCode.setVisibility(View.GONE);
                                                    llPromoCode.setVisibility(View.GONE);
                                                    btnContinueToForm.setVisibility(View.VISIBLE);
                                                    JSONObject pricingObj = allPricingData
                                                            .getJSONObject(1);
                                                    System.out.println("onjj"
                                                            + pricingObj.toString());
                                                    pricing.setCategoryId(pricingObj
                                                            .getInt("categoryId"));
                                                    pricing.setPackageName(pricingObj
                                                            .getString("name"));
                                                    pricing.setPrice(pricingObj
                                                            .getString("price"));
                                                    PricingListnew.add(pricingObj);

                                                    System.out
                                                            .println("dataAdded"
                                                                    + PricingListnew
                                                                    .toString());

                                                    finalAmount = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            + Double.valueOf(allPricingData
                                                            .getJSONObject(1)
                                                            .getString("price"));

                                                    sum = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            + Double.valueOf(allPricingData
                                                            .getJSONObject(1)
                                                            .getString("price"));
                                                    tvAmount.setText(String
                                                            .valueOf(sum));

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                cbCat.setChecked(false);
                                                cbCat2.setChecked(false);
                                                cbCat3.setChecked(false);

                                            } else if (!cbCat1.isChecked()) {

                                                try {

                                                    JSONObject pricingObj = allPricingData
                                                            .getJSONObject(1);
                                                    PricingListnew.remove(pricingObj);
                                                    System.out.println("removedObj"
                                                            + PricingListnew
                                                            .toString());

                                                    finalAmount = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            - Double.valueOf(allPricingData
                                                            .getJSONObject(1)
                                                            .getString("price"));

                                                    sum = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            - Double.valueOf(allPricingData
                                                            .getJSONObject(1)
                                                            .getString("price"));
                                                    tvAmount.setText(String
                                                            .valueOf(sum));

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }
                                    });

                            cbCat2.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                                        @Override
                                        public void onCheckedChanged(
                                                CompoundButton buttonView,
                                                boolean isChecked) {
                                            System.out.println("two");
                                            if (cbCat2.isChecked()) {
                                                try {
                                                    llhavePromoCode.setVisibility(View.GONE);
                                                    llPromoCode.setVisibility(View.GONE);
                                                    btnContinueToForm.setVisibility(View.VISIBLE);
                                                    JSONObject pricingObj = allPricingData
                                                            .getJSONObject(2);
                                                    System.out.println("onjj"
                                                            + pricingObj.toString());
                                                    pricing.setCategoryId(pricingObj
                                                            .getInt("categoryId"));
                                                    pricing.setPackageName(pricingObj
                                                            .getString("name"));
                                                    pricing.setPrice(pricingObj
                                                            .getString("price"));
                                                    PricingListnew.add(pricingObj);

                                                    System.out
                                                            .println("dataAdded"
                                                                    + PricingListnew
                                                                    .toString());

                                                    finalAmount = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            + Double.valueOf(allPricingData
                                                            .getJSONObject(2)
                                                            .getString("price"));

                                                    sum = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            + Double.valueOf(allPricingData
                                                            .getJSONObject(2)
                                                            .getString("price"));
                                                    tvAmount.setText(String
                                                            .valueOf(sum));

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                cbCat.setChecked(false);
                                                cbCat1.setChecked(false);
                                                cbCat3.setChecked(false);

                                            } else if (!cbCat2.isChecked()) {

                                                try {

                                                    JSONObject pricingObj = allPricingData
                                                            .getJSONObject(2);
                                                    PricingListnew.remove(pricingObj);
                                                    System.out.println("removedObj"
                                                            + PricingListnew
                                                            .toString());

                                                    finalAmount = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            - Double.valueOf(allPricingData
                                                            .getJSONObject(2)
                                                            .getString("price"));

                                                    sum = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            - Double.valueOf(allPricingData
                                                            .getJSONObject(2)
                                                            .getString("price"));
                                                    tvAmount.setText(String
                                                            .valueOf(sum));

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }
                                    });

                            // Row 3 is the row that offers a promo code: checking it shows the
                            // promo question and hides Continue, so the user answers yes or no
                            // before going on; unchecking it hides the question.
                            cbCat3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView,
                                                             boolean isChecked) {
                                    if (cbCat3.isChecked()) {
                                        try {

                                            llhavePromoCode.setVisibility(View.VISIBLE);
                                            btnContinueToForm.setVisibility(View.GONE);

                                            // Needs a fourth item; with only three,
                                            // getJSONObject(3) throws, the catch prints it and
                                            // nothing is added, but rows 0 to 2 are still
                                            // unchecked below.
                                            JSONObject pricingObj = allPricingData
                                                    .getJSONObject(3);
                                            System.out.println("onjj"
                                                    + pricingObj.toString());
                                            pricing.setCategoryId(pricingObj
                                                    .getInt("categoryId"));
                                            pricing.setPackageName(pricingObj
                                                    .getString("name"));
                                            pricing.setPrice(pricingObj
                                                    .getString("price"));
                                            PricingListnew.add(pricingObj);

                                            System.out
                                                    .println("dataAdded"
                                                            + PricingListnew
                                                            .toString());

                                            finalAmount = Double.valueOf(tvAmount
                                                    .getText().toString())
                                                    + Double.valueOf(allPricingData
                                                    .getJSONObject(3)
                                                    .getString("price"));

                                            sum = Double.valueOf(tvAmount
                                                    .getText().toString())
                                                    + Double.valueOf(allPricingData
                                                    .getJSONObject(3)
                                                    .getString("price"));
                                            tvAmount.setText(String
                                                    .valueOf(sum));

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        cbCat.setChecked(false);
                                        cbCat1.setChecked(false);
                                        cbCat2.setChecked(false);

                                    } else if (!cbCat3.isChecked()) {

                                        try {
                                            llhavePromoCode.setVisibility(View.GONE);
                                            JSONObject pricingObj = allPricingData
                                                    .getJSONObject(3);

                                            PricingListnew.remove(pricingObj);
                                            System.out.println("removedObj"
                                                    + PricingListnew.toString());

                                            finalAmount = Double.valueOf(tvAmount
                                                    .getText().toString())
                                                    - Double.valueOf(allPricingData
                                                    .getJSONObject(3)
                                                    .getString("price"));

                                            sum = Double.valueOf(tvAmount
                                                    .getText().toString())
                                                    - Double.valueOf(allPricingData
                                                    .getJSONObject(3)
                                                    .getString("price"));
                                            tvAmount.setText(String
                                                    .valueOf(sum));

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    System.out.println("three");
                                }
                            });


                            // Row 4 excludes only rows 7 and 8, so it can be combined with one of
                            // rows 0 to 3 and with row 5 or row 6.
                            cbCat4.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView,
                                                             boolean isChecked) {
                                    if (cbCat4.isChecked()) {
                                        try {
                                            btnContinueToForm.setVisibility(View.VISIBLE);
                                            // When the array has fewer than five items this throws
                                            // JSONException; the catch prints it and tvAmount
                                            // stays as it was.
                                            JSONObject pricingObj = allPricingData
                                                    .getJSONObject(4);
                                            System.out.println("onjj"
                                                    + pricingObj.toString());
                                            pricing.setCategoryId(pricingObj
                                                    .getInt("categoryId"));
                                            pricing.setPackageName(pricingObj
                                                    .getString("name"));
                                            pricing.setPrice(pricingObj
                                                    .getString("price"));
                                            PricingListnew.add(pricingObj);

                                            System.out
                                                    .println("dataAdded"
                                                            + PricingListnew
                                                            .toString());

                                            finalAmount = Double.valueOf(tvAmount
                                                    .getText().toString())
                                                    + Double.valueOf(allPricingData
                                                    .getJSONObject(4)
                                                    .getString("price"));

                                            sum = Double.valueOf(tvAmount
                                                    .getText().toString())
                                                    + Double.valueOf(allPricingData
                                                    .getJSONObject(4)
                                                    .getString("price"));
                                            tvAmount.setText(String
                                                    .valueOf(sum));

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        cbCat8.setChecked(false);
                                        cbCat7.setChecked(false);
                                    } else if (!cbCat4.isChecked()) {

                                        try {

                                            JSONObject pricingObj = allPricingData
                                                    .getJSONObject(4);
                                            PricingListnew.remove(pricingObj);
                                            System.out.println("removedObj"
                                                    + PricingListnew.toString());

                                            finalAmount = Double.valueOf(tvAmount
                                                    .getText().toString())
                                                    - Double.valueOf(allPricingData
                                                    .getJSONObject(4)
                                                    .getString("price"));

                                            sum = Double.valueOf(tvAmount
                                                    .getText().toString())
                                                    - Double.valueOf(allPricingData
                                                    .getJSONObject(4)
                                                    .getString("price"));
                                            tvAmount.setText(String
                                                    .valueOf(sum));

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    System.out.println("four");

                                }
                            });






                            // Row 5 and row 6 exclude each other, and both exclude row 8.
                            cbCat5.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView,
                                                                     boolean isChecked) {
                                            System.out.println("five");

                                            if (cbCat5.isChecked()) {
                                                try {
                                                    btnContinueToForm.setVisibility(View.VISIBLE);
                                                    JSONObject pricingObj = allPricingData
                                                            .getJSONObject(5);
                                                    System.out.println("onjj"
                                                            + pricingObj.toString());
                                                    pricing.setCategoryId(pricingObj
                                                            .getInt("categoryId"));
                                                    pricing.setPackageName(pricingObj
                                                            .getString("name"));
                                                    pricing.setPrice(pricingObj
                                                            .getString("price"));
                                                    PricingListnew.add(pricingObj);

                                                    System.out
                                                            .println("dataAdded"
                                                                    + PricingListnew
                                                                    .toString());

                                                    // Here the other rows are cleared before the total
                                                    // is read, so their subtractions run first. With
                                                    // 800.0 and row 6 at 200 checked, checking row 5 at
                                                    // 150 gives 600.0 after row 6 clears, then 750.0.
                                                    cbCat8.setChecked(false);
                                                    cbCat6.setChecked(false);

                                                    finalAmount = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            + Double.valueOf(allPricingData
                                                            .getJSONObject(5)
                                                            .getString("price"));

                                                    sum = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            + Double.valueOf(allPricingData
                                                            .getJSONObject(5)
                                                            .getString("price"));
                                                    tvAmount.setText(String
                                                            .valueOf(sum));

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            } else if (!cbCat5.isChecked()) {

                                                try {

                                                    JSONObject pricingObj = allPricingData
                                                            .getJSONObject(5);
                                                    PricingListnew.remove(pricingObj);
                                                    System.out.println("removedObj"
                                                            + PricingListnew.toString());

                                                    finalAmount = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            - Double.valueOf(allPricingData
                                                            .getJSONObject(5)
                                                            .getString("price"));

                                                    sum = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            - Double.valueOf(allPricingData
                                                            .getJSONObject(5)
                                                            .getString("price"));
                                                    tvAmount.setText(String
                                                            .valueOf(sum));

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });





                            // Row 6 mirrors row 5, clearing rows 8 and 5 before adding its own
                            // price.
                            cbCat6.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView,
                                                                     boolean isChecked) {
                                            if (cbCat6.isChecked()) {
                                                try {
                                                    btnContinueToForm.setVisibility(View.VISIBLE);
                                                    JSONObject pricingObj = allPricingData
                                                            .getJSONObject(6);
                                                    System.out.println("onjj"
                                                            + pricingObj.toString());
                                                    pricing.setCategoryId(pricingObj
                                                            .getInt("categoryId"));
                                                    pricing.setPackageName(pricingObj
                                                            .getString("name"));
                                                    pricing.setPrice(pricingObj
                                                            .getString("price"));
                                                    PricingListnew.add(pricingObj);

                                                    System.out
                                                            .println("dataAdded"
                                                                    + PricingListnew
                                                                    .toString());

                                                    cbCat8.setChecked(false);
                                                    cbCat5.setChecked(false);

                                                    finalAmount = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            + Double.valueOf(allPricingData
                                                            .getJSONObject(6)
                                                            .getString("price"));

                                                    sum = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            + Double.valueOf(allPricingData
                                                            .getJSONObject(6)
                                                            .getString("price"));
                                                    tvAmount.setText(String
                                                            .valueOf(sum));

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            } else if (!cbCat6.isChecked()) {

                                                try {

                                                    JSONObject pricingObj = allPricingData
                                                            .getJSONObject(6);
                                                    PricingListnew.remove(pricingObj);
                                                    System.out.println("removedObj"
                                                            + PricingListnew.toString());

                                                    finalAmount = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            - Double.valueOf(allPricingData
                                                            .getJSONObject(6)
                                                            .getString("price"));

                                                    sum = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            - Double.valueOf(allPricingData
                                                            .getJSONObject(6)
                                                            .getString("price"));
                                                    tvAmount.setText(String
                                                            .valueOf(sum));

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            System.out.println("six");
                                        }
                                    });

                            // Row 7 clears every other row first, each checked one subtracting its
                            // price, then adds item 7 and shows the promo question as row 3 does.
                            cbCat7.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView,
                                                                     boolean isChecked) {
                                            System.out.println("seven");

                                            if (cbCat7.isChecked()) {
                                                try {

                                                    // Rows are cleared before item 7 is read, so the
                                                    // total read below already has every other package
                                                    // taken out.
                                                    cbCat.setChecked(false);
                                                    cbCat1.setChecked(false);
                                                    cbCat2.setChecked(false);
                                                    cbCat3.setChecked(false);
                                                    cbCat4.setChecked(false);
                                                    cbCat5.setChecked(false);
                                                    cbCat8.setChecked(false);
                                                    cbCat6.setChecked(false);

                                                    llhavePromoCode.setVisibility(View.VISIBLE);
                                                    btnContinueToForm.setVisibility(View.GONE);

                                                    JSONObject pricingObj = allPricingData
                                                            .getJSONObject(7);
                                                    System.out.println("onjj"
                                                            + pricingObj.toString());
                                                    pricing.setCategoryId(pricingObj
                                                            .getInt("categoryId"));
                                                    pricing.setPackageName(pricingObj
                                                            .getString("name"));
                                                    pricing.setPrice(pricingObj
                                                            .getString("price"));
                                                    PricingListnew.add(pricingObj);

                                                    sum = null;
                                                    System.out
                                                            .println("dataAdded"
                                                                    + PricingListnew
                                                                    .toString());
                                                    finalAmount = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            + Double.valueOf(allPricingData
                                                            .getJSONObject(7)
                                                            .getString("price"));

                                                    sum = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            + Double.valueOf(allPricingData
                                                            .getJSONObject(7)
                                                            .getString("price"));
                                                    tvAmount.setText(String
                                                            .valueOf(sum));

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            } else if (!cbCat7.isChecked()) {

                                                try {
                                                    // When row 7 is unchecked, the promo question stays
                                                    // only if row 8 is checked, which happens when
                                                    // checking row 8 clears row 7.
                                                    if (cbCat8.isChecked()) {
                                                        llhavePromoCode.setVisibility(View.VISIBLE);
                                                    } else {
                                                        llhavePromoCode.setVisibility(View.GONE);
                                                        llPromoCode.setVisibility(View.GONE);
                                                    }


                                                    JSONObject pricingObj = allPricingData
                                                            .getJSONObject(7);
                                                    PricingListnew.remove(pricingObj);
                                                    System.out.println("removedObj"
                                                            + PricingListnew.toString());

                                                    finalAmount = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            - Double.valueOf(allPricingData
                                                            .getJSONObject(7)
                                                            .getString("price"));

                                                    sum = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            - Double.valueOf(allPricingData
                                                            .getJSONObject(7)
                                                            .getString("price"));
                                                    tvAmount.setText(String
                                                            .valueOf(sum));

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });

                            // Row 8 replaces the whole selection: after clearing rows 0 to 7, the
                            // total is set to item 8's price alone instead of being added.
                            cbCat8.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView,
                                                                     boolean isChecked) {
                                            System.out.println("eight");

                                            if (cbCat8.isChecked()) {
                                                try {

                                                    cbCat.setChecked(false);
                                                    cbCat1.setChecked(false);
                                                    cbCat2.setChecked(false);
                                                    cbCat3.setChecked(false);
                                                    cbCat4.setChecked(false);
                                                    cbCat5.setChecked(false);
                                                    cbCat6.setChecked(false);
                                                    cbCat7.setChecked(false);
                                                    // Placed after the unchecks: clearing row 7 runs its
                                                    // listener, which sees row 8 checked and shows the
                                                    // promo question, and this line hides it again.
                                                    llhavePromoCode.setVisibility(View.GONE);

                                                    btnContinueToForm.setVisibility(View.VISIBLE);
                                                    JSONObject pricingObj = allPricingData
                                                            .getJSONObject(8);
                                                    System.out.println("onjj"
                                                            + pricingObj.toString());
                                                    pricing.setCategoryId(pricingObj
                                                            .getInt("categoryId"));
                                                    pricing.setPackageName(pricingObj
                                                            .getString("name"));
                                                    pricing.setPrice(pricingObj
                                                            .getString("price"));
                                                    PricingListnew.add(pricingObj);

                                                    sum = null;
                                                    System.out
                                                            .println("dataAdded"
                                                                    + PricingListnew
                                                                    .toString());

                                                    // The total becomes the package price alone: a price
                                                    // of "2999" shows as "2999.0" whatever the total was
                                                    // before.
                                                    finalAmount = Double.valueOf(allPricingData
                                                            .getJSONObject(8)
                                                            .getString("price"));
                                                    sum = finalAmount;
                                                    tvAmount.setText(String
                                                            .valueOf(sum));

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            } else if (!cbCat8.isChecked()) {

                                                try {
                                                    // Unchecking row 8 hides the promo question and
                                                    // Continue unless row 7 is checked.
                                                    if (cbCat7.isChecked()) {
                                                        llhavePromoCode.setVisibility(View.VISIBLE);
                                                    } else {
                                                        llhavePromoCode.setVisibility(View.GONE);

                                                        sum = 0.0;
                                                        btnContinueToForm.setVisibility(View.GONE);

                                                    }


                                                    JSONObject pricingObj = allPricingData
                                                            .getJSONObject(8);
                                                    PricingListnew.remove(pricingObj);
                                                    System.out.println("removedObj"
                                                            + PricingListnew.toString());

                                                    // The subtraction below replaces the 0.0 set above,
                                                    // so tvAmount shows the old total minus item 8's
                                                    // price.
                                                    finalAmount = Double.valueOf(tvAmount
                                                            .getText().toString())
                                                            - Double.valueOf(allPricingData
                                                            .getJSONObject(8)
                                                            .getString("price"));

                                                    sum = finalAmount;
                                                    tvAmount.setText(String
                                                            .valueOf(sum));

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });

                            // Builds one Price bean per item for the pricing dialog list; only
                            // this branch does so, and each call appends to PricingList.
                            for (int i = 0; i < allPricingData.length(); i++) {
                                packagePriceBean = new Price();

                                JSONObject obj = allPricingData
                                        .getJSONObject(i);
                                packagePriceBean.setCategoryId(obj
                                        .getInt("categoryId"));
                                packagePriceBean.setPackageName(obj
                                        .getString("name"));
                                packagePriceBean.setPrice(obj.getString("price"));
                                // The dialog price gets the same normalisation as category
                                // amounts: "null" or empty becomes "0".
                                if (obj.getString("price")
                                        .equalsIgnoreCase("null")
                                        || obj.getString(
                                        "price")
                                        .equals(null)
                                        || obj.getString(
                                        "price")
                                        .equalsIgnoreCase("")
                                        || obj.getString(
                                        "price") == " "
                                        || obj.getString(
                                        "price") == "null") {
                                    packagePriceBean.setPrice("0");
                                } else {
                                    packagePriceBean.setPrice(obj
                                            .getString("price"));
                                }
                                PricingList.add(packagePriceBean);
                            }

                            // The dialog list gets a new adapter only when at least one bean
                            // exists.
                            if (PricingList.size() > 0) {
                                lvCategoryPrice
                                        .setAdapter(new CategoryPriceViewAdapter(
                                                this.activity, PricingList));
                            }

                        } else {
                            // Reached for one or two items whose first item is not of type
                            // "Category"; the rows are left as they were.
                            Toast.makeText(this.activity, "No Category Found",
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                } else if (result.equalsIgnoreCase("NO NETWORK")) {
                    // No connection during the fetch: the marker is shown in the category label.
                    tvCategory.setText("NO NETWORK");

                } else {
                    // A server message or the retry text is shown in the category label.
                    tvCategory.setText(result);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Lists categories with their test amount and adds or subtracts that amount from tvAmount as
     * rows are checked, keeping testCategoryListIds in step. Unlike CategoryViewAdapter, it lets
     * several rows be checked at once.
     */
    @SuppressWarnings("unused")
    private class TestCategoryViewAdapter extends BaseAdapter {
        Activity activity;
        ArrayList<Category> adptList;
        LayoutInflater inflater;

        public TestCategoryViewAdapter(Activity activity, ArrayList<Category> list) {
            this.activity = activity;
            this.adptList = list;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return adptList.size();
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            inflater = (LayoutInflater) ActivitySubcriberDetails.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.category_list_item, parent,
                    false);

            final CheckBox cbTestCat = (CheckBox) convertView
                    .findViewById(R.id.cbCat);
            TextView tvTestCatName = (TextView) convertView
                    .findViewById(R.id.tvCatName);
            // The label shows the name and test amount, for example "Physics ₹ : 250".
            tvTestCatName.setText(adptList.get(position).getName() + " ₹ : " + adptList.get(position).getTestAmount());

            cbTestCat.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // As in CategoryViewAdapter, isChecked is already the new state when onClick
                    // runs.
                    if (cbTestCat.isChecked()) {

                        if (adptList.get(position).getTestAmount().equals(null) || adptList.get(position).getTestAmount().
                                equalsIgnoreCase("null")) {

                            Toast.makeText(ActivitySubcriberDetails.this, "Not valid amount", Toast.LENGTH_LONG).show();

                        } else {

                            // Adds the test amount to the total: "500.0" plus "250" gives 750.0.
                            Double doubleSum = Double.valueOf(tvAmount
                                    .getText().toString())
                                    + Double.valueOf(adptList.get(position)
                                    .getTestAmount());

                            tvAmount.setText(String.valueOf(doubleSum));
                            // The id is recorded only when the amount was added, so ids and total
                            // change together.
                            testCategoryListIds.add(adptList.get(position).getCategoryId());

                        }

                    } else {
                        if (adptList.get(position).getTestAmount()
                                .equals(null) || adptList.get(position).getTestAmount()
                                .equalsIgnoreCase("null")) {

                            Toast.makeText(ActivitySubcriberDetails.this,
                                    "Not valid amount",
                                    Toast.LENGTH_LONG).show();

                        } else {

                            // Subtracts the same test amount: "750.0" minus "250" gives 500.0.
                            Double doubleSum = Double.valueOf(tvAmount.getText().toString())
                                    - Double.valueOf(adptList.get(position).getTestAmount());
                            tvAmount.setText(String.valueOf(doubleSum));

                            // Walks the id list by index and removes the entry that matches this
                            // row's category id.
                            if (testCategoryListIds.size() > 0) {
                                for (int i = 0; i < testCategoryListIds.size(); i++) {
                                    if (testCategoryListIds.get(i) == adptList.get(position).getCategoryId()) {
                                        testCategoryListIds.remove(i);
                                    }

                                }


                            }
                        }
                    }

                }
            });
            return convertView;
        }

    }

    /**
     * Posts the subscriber payload and routes by response status: 200 opens the online payment
     * screen, 201 the success screen, and anything else an alert with the server's message.
     */
    @SuppressWarnings("unused")
    private class SendSubsciberData extends AsyncTask<String, String, String> {

        Activity activity;
        /**
         * The payload built in onClick; it is serialised to text only in doInBackground.
         */
        JsonObject jsonObj;
        /**
         * The "result" object of a 200 or 201 response, passed as a string to the next screen.
         */
        JSONObject transObj;

        public SendSubsciberData(Activity activity, JsonObject obj) {
            this.activity = activity;
            this.jsonObj = obj;

        }

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(this.activity,
                        android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {

                progressDialog = new ProgressDialog(this.activity);
            }


            // The dialog text depends on the payment choice, since online payment redirects to
            // another screen.
            if (cbOnlinePayment.isChecked()) {
                progressDialog.setTitle("Redirecting to payment page...");
                progressDialog.setMessage("Kindly don't hit back button...");
            } else {
                progressDialog.setTitle("Compete Key...");
                progressDialog.setMessage("Loading...");
            }

            progressDialog
                    .setIndeterminateDrawable(getResources().getDrawable(
                            R.drawable.progressbar));
            progressDialog.setCancelable(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            if (UrlConstants.haveNetworkConnection(this.activity)) {

                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost post = new HttpPost(UrlConstants.URL_SAVE_SUBCRIBER);

                    Gson gson = new Gson();
                    // Gson turns the JsonObject tree into text; this text is the request body.
                    String json = gson.toJson(jsonObj);

                    StringEntity sEntity = new StringEntity(json);
                    post.setEntity(sEntity);
                    prefs = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    String mbl = prefs.getString("user_mobile",
                            null);

                    String android_id = Settings.Secure.getString(
                            getApplicationContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    String str = mbl + ":" + android_id;
                    String authstring = "Basic "
                            + Base64.encodeToString(str.getBytes(),
                            Base64.NO_WRAP);
                    // Same Basic header scheme as the other tasks, from the stored mobile and the
                    // device id.
                    post.setHeader("Authorization", authstring);

                    post.setHeader("Content-type", "application/json");

                    HttpResponse response = httpClient.execute(post);
                    String r_str = EntityUtils.toString(response.getEntity());

                    // An empty body is treated like no body and returns the connect-again message.
                    if (r_str != null && !TextUtils.isEmpty(r_str)) {

                        Log.i(" login result ", r_str);
                        System.out.println("dddd" + r_str);

                        resultjson = new JSONObject(r_str);
                        int result = resultjson
                                .getInt("status");

                        // 200 means the server wants online payment and 201 that a scratch-card
                        // payment is already done; both carry a "result" object for the next
                        // screen. 300 and every other status return the server's "message".
                        if (result == 200) {
                            transObj = resultjson
                                    .getJSONObject("result");
                            System.out.println("SuccessUserDataSend");
                            return "success";
                        } else if (result == 201) {
                            transObj = resultjson
                                    .getJSONObject("result");
                            System.out.println("SuccessUserDataSend");
                            return "successPay";
                        } else if (result == 300) {
                            return resultjson.getString("message");
                        } else {
                            return resultjson.getString("message");
                        }

                    } else {
                        return "Unable to connect Please try again later";
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException j) {
                    j.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after any caught exception; the text is shown in the alert by
                // onPostExecute.
                return "Unable to connect Please Try again later";
            } else {
                return "NO NETWORK";
            }
        }

        @SuppressLint("NewApi")
        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            super.onPostExecute(result);

            // The task's own markers decide the route; any other string is a message for the
            // alert.
            if (result.equalsIgnoreCase("success")) {
                System.out.println("SuccessGoTOPAYMENT");
                Intent inToIntro = new Intent(ActivitySubcriberDetails.this,
                        ActivityInstamojoPayment.class);
                // The result object travels as a JSON string extra "transObj"; the activity then
                // finishes, so back does not return to the filled form.
                inToIntro.putExtra("transObj", transObj.toString());
                startActivity(inToIntro);
                finish();
            } else if (result.equalsIgnoreCase("successPay")) {
                System.out.println("Payment Done by Scratch Card");
                Intent inToIntro = new Intent(ActivitySubcriberDetails.this,
                        PaymentSuccessInstamojo.class);
                // The scratch-card success goes to the success screen with the result object as
                // the extra "paymentSuccessMessage", and this screen finishes.
                inToIntro.putExtra("paymentSuccessMessage", transObj.toString());
                startActivity(inToIntro);
                finish();
            } else if (result.equalsIgnoreCase("NO NETWORK")) {

                Toast.makeText(ActivitySubcriberDetails.this,
                        "No internet connection ", Toast.LENGTH_LONG).show();

            } else {
                // Uses mContext because `this` here is the task; the alert has only an OK button,
                // which just closes it.
                AlertDialog.Builder builder;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(mContext,
                            android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(mContext);
                }
                builder.setTitle("Unable to process");
                builder.setMessage(result);

                builder.setPositiveButton("OK", null);
                builder.show();
            }
        }

    }

    /**
     * Fetches the base subscription price and validity days from URL_NEW_PRICING and writes them
     * to tvAmount and tvNoOfDays.
     */
    private class GetPricingDetails extends AsyncTask<String, String, String> {

        Activity activity;

        public GetPricingDetails(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Same dialog setup as GetpricingofCategory, replacing whatever the shared field held.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(this.activity,
                        android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(this.activity);
            }

            progressDialog.setTitle("Compete Key...");
            progressDialog.setMessage("Loading...");
            progressDialog
                    .setIndeterminateDrawable(getResources().getDrawable(
                            R.drawable.progressbar));
            progressDialog.setCancelable(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            if (UrlConstants.haveNetworkConnection(this.activity)) {

                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpGet httpget = new HttpGet(UrlConstants.URL_NEW_PRICING);
                    prefs = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    String userlmobile = prefs.getString(
                            "user_mobile", null);

                    System.out.println("googlembl" + userlmobile);
                    String android_id = Settings.Secure.getString(
                            getApplicationContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    String str = userlmobile + ":" + android_id;
                    String authstring = "Basic "
                            + Base64.encodeToString(str.getBytes(),
                            Base64.NO_WRAP);
                    httpget.setHeader("Content-type", "application/json");
                    HttpResponse response = httpClient.execute(httpget);
                    String r_str = EntityUtils.toString(response.getEntity());
                    JSONObject jObj = null;

                    if (r_str != null) {
                        jObj = new JSONObject(r_str);
                        int resultCode = jObj.getInt("status");

                        // Both "result" and "noOfDays" must be present; a missing key throws and
                        // ends in the retry message.
                        if (resultCode == UrlConstants.RESULT_SUCCESS) {
                            // "result" is read as a string, so newPrice keeps the server's text
                            // exactly; CheckCouponCode later parses it with BigDecimal.
                            newPrice = jObj
                                    .getString("result");

                            // Built with a leading space so it can follow the label text directly:
                            // 365 gives " 365 days".
                            noOfDays = " " + jObj
                                    .getInt("noOfDays") + " days";

                            System.out.println("new Price is :" + newPrice);


                            return "success";
                        } else {
                            return jObj.getString("message");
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
                } catch (JSONException j) {
                    j.printStackTrace();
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
            progressDialog.dismiss();
            super.onPostExecute(result);
            try {
                if (result.equalsIgnoreCase("success")) {
                    // Seeds the running total; any category or package amounts added to tvAmount
                    // before this point are replaced.
                    tvAmount.setText(newPrice);

                    // The validity line is the string resource followed by noOfDays, for example
                    // the resource text plus " 365 days".
                    tvNoOfDays.setText(String.format("%s%s",getApplicationContext().getResources().getString(R.string.txt_subscription_valid_to), noOfDays));

                } else if (result.equalsIgnoreCase("NO NETWORK")) {
                    tvCategory.setText("NO NETWORK");
                } else {
                    tvCategory.setText(result);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up a promo code and, on success, discounts finalAmount by a fixed amount or by a
     * percentage, shows the result in tvAmount and opens the form.
     */
    private class ApplyPromoCode extends AsyncTask<String, String, String> {

        Activity activity;
        String promoCode;

        public ApplyPromoCode(Activity activity, String promoCode) {
            this.activity = activity;
            this.promoCode = promoCode;
        }

        @Override
        protected void onPreExecute() {
            // Shows progress in the category label; onPostExecute resets it.
            tvCategory.setText("Loading...");

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            if (UrlConstants.haveNetworkConnection(this.activity)) {

                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    // The code is appended to URL_PROMO_CODE as typed, after the trim in onClick.
                    HttpGet httpget = new HttpGet(UrlConstants.URL_PROMO_CODE +
                            promoCode);

                    System.out.println("PromoUrl"+ UrlConstants.URL_PROMO_CODE +
                            promoCode);
                    prefs = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    String userlmobile = prefs.getString(
                            "user_mobile", null);
                    System.out.println("googlembl" + userlmobile);
                    String android_id = Settings.Secure.getString(
                            getApplicationContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    String str = userlmobile + ":" + android_id;
                    String authstring = "Basic "
                            + Base64.encodeToString(str.getBytes(),
                            Base64.NO_WRAP);
                    httpget.setHeader("Authorization", authstring);
                    httpget.setHeader("Content-type", "application/json");
                    HttpResponse response = httpClient.execute(httpget);
                    String r_str = EntityUtils.toString(response.getEntity());
                    JSONObject jObj = null;

                    System.out.println("PromoResult"+r_str);
                    if (r_str != null) {
                        jObj = new JSONObject(r_str);
                        int resultCode = jObj.getInt("status");

                        // Success here is the literal status 200, whereas the other loads compare
                        // with RESULT_SUCCESS.
                        if (resultCode == 200) {
                            promCodeObj = jObj
                                    .getJSONObject("result");
                            System.out.println("result od promo "+promCodeObj.toString());
                            return "success";
                        } else {
                            return jObj.getString("message");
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
                } catch (JSONException j) {
                    j.printStackTrace();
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
            // The label is reset first; the branches below either hide it or replace its text.
            tvCategory.setText("Select Category");
            super.onPostExecute(result);
            try {
                if (result.equalsIgnoreCase("success")) {

                    String promoType = promCodeObj
                            .getString("amountType");
                    Double offerValue = promCodeObj
                            .getDouble("offerValue");

                    System.out.println("PromoCodeTYPE > "+promoType+" OffferValue > "+offerValue);
                    System.out.println("finalAmount" + finalAmount);

                    // Only "Amount" and "Percent" change the total; any other amountType leaves it
                    // as it was but still opens the form and shows the success toast.
                    if (promoType.equals("Amount")) {

                        // Amount discount: finalAmount 1000.0 and offerValue 150 give 850.0.
                        // finalAmount is null when no pricing row has been checked since the last
                        // discount; unboxing it then throws and the catch skips the rest,
                        // including the form and the toast.
                        Double doubleSum = Double.valueOf(finalAmount) - Double.valueOf(offerValue);
                        tvAmount.setText(String.valueOf(doubleSum));

                        // Cleared so the same base is not discounted twice; a further discount
                        // needs a pricing row to be checked again first.
                        finalAmount = null;

                    } else if (promoType.equals("Percent")) {


                        // Percent discount: finalAmount 1000.0 and offerValue 10 give 100.0 off,
                        // so tvAmount shows 900.0.
                        Double percentAmt = (finalAmount * offerValue) / 100;
                        Double doubleSum = Double.valueOf(finalAmount) - Double.valueOf(percentAmt);
                        tvAmount.setText(String.valueOf(doubleSum));

                        finalAmount = null;

                    }

                    // A valid code moves straight to the form and hides the pricing rows and promo
                    // sections.
                    lluserForm.setVisibility(View.VISIBLE);
                    btnSubmitSubscriberDetails.setVisibility(View.VISIBLE);

                    llcatPrice.setVisibility(View.GONE);
                    llPromoCode.setVisibility(View.GONE);
                    llhavePromoCode.setVisibility(View.GONE);
                    tvCategory.setVisibility(View.GONE);

                    Toast.makeText(
                            ActivitySubcriberDetails.this,
                            "Congratulation, Promo code applied successfully",
                            Toast.LENGTH_LONG).show();


                } else if (result.equalsIgnoreCase("NO NETWORK")) {
                    tvCategory.setText("NO NETWORK");

                }

                else {
                    // Failure hides the form and puts the first category's name in the label;
                    // categoryList.get(0) needs at least one loaded category, and with none it
                    // throws and the toast is skipped.
                    lluserForm.setVisibility(View.GONE);
                    tvCategory.setText(categoryList.get(0).getName());

                    Toast.makeText(
                            ActivitySubcriberDetails.this,
                            "Sorry, the offer you are trying to avail does not exist or has expired.",
                            Toast.LENGTH_LONG).show();


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sends the coupon code to URL_CHECK_COUPON_CODE and, on success, subtracts the coupon amount
     * from newPrice, shows it in tvAmount and records couponId.
     */
    private class CheckCouponCode extends AsyncTask<String, String, String> {

        Activity activity;

        public CheckCouponCode(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Without a connection the marker is returned; onPostExecute cannot parse it as JSON.
            if (UrlConstants.haveNetworkConnection(this.activity)) {
                try {

                    String couponCode = params[0];
                    HttpClient httpClient = new DefaultHttpClient();

                    HashMap<String, String> queryParams = new HashMap<>();
                    queryParams.put("couponCode", couponCode);
                    // The query string comes from UrlConstants.getWebserviceParams with the single
                    // "couponCode" entry; no Authorization header is set on this request.
                    HttpGet get = new HttpGet(UrlConstants.URL_CHECK_COUPON_CODE + UrlConstants.getWebserviceParams(queryParams));

                    get.setHeader("Content-type", "application/json");

                    HttpResponse resp = httpClient.execute(get);
                    String strJSONResponse = EntityUtils.toString(resp.getEntity());
                    Log.v("Coupon Code Result => ", strJSONResponse);

                    // Returns the raw body rather than a status marker; onPostExecute does all
                    // parsing.
                    return (strJSONResponse != null) ? strJSONResponse : "Please try again later";

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e1) {
                    e1.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                // Reached after any caught exception; like the no-network marker it is not JSON.
                return "Please Try again later";
            } else {
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            // Dismisses whatever dialog another task left in the shared field, if any; this task
            // shows none of its own.
            if (progressDialog != null) progressDialog.dismiss();
            try {
                // The failure strings above are not JSON, so they throw here and are only printed;
                // the user sees no message for them.
                JSONObject obj = new JSONObject(result);
                int status = obj.getInt("status");
                // The apply button is greyed and disabled after every parsed response; the text
                // watcher enables it again only when the coupon text changes.
                isSelected = false;
                btnApplyCouponCode.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.border_with_fill_gray));
                if (status == UrlConstants.RESULT_SUCCESS) {
                    JSONObject objResult = obj.getJSONObject("result");
                    int amount = objResult.getInt("amount");
                    couponId = objResult.getInt("coupnId");
                    // Starts from newPrice, not from tvAmount, so amounts added since the base
                    // price loaded are replaced: newPrice "999" and amount 100 give "899".
                    // BigDecimal keeps the text free of a trailing ".0", and newPrice itself is
                    // updated.
                    newPrice = new BigDecimal(newPrice).subtract(new BigDecimal(amount)).toPlainString();
                    tvAmount.setText(newPrice);
                    // From here on the apply button only shows the "already applied" toast, so a
                    // second coupon cannot be subtracted.
                    isCouponApplied = true;
                    Toast.makeText(ActivitySubcriberDetails.this, "Coupon Code applied successfully..!", Toast.LENGTH_SHORT).show();
                } else {
                    // A rejected code leaves isCouponApplied false, and the server's message is
                    // shown.
                    isCouponApplied = false;
                    String message = obj.getString("message");
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
    /**
     * Static, so it can be called with any activity. When nothing has focus, a new unattached View
     * is used so that a view is always there to supply a window token.
     */
    public static  void  hideKeyboard(Activity activity)
    {
        InputMethodManager in = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if(view==null) view = new View(activity);
        in.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
