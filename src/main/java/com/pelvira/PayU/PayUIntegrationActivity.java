/*
 * Runs a payment checkout inside a WebView. A JSON transaction passed in the launching intent is
 * unpacked into form fields, signed with a SHA-512 hash over selected fields plus the salt, and
 * posted to the gateway through a self-submitting HTML form. Completion is detected in two ways:
 * the WebView reaches the configured success or failure URL, or the page's JavaScript calls the
 * registered bridge. On success, the transaction id, status and txnid are posted as JSON to the
 * backend by an AsyncTask, and its reply decides whether a confirmation dialog or a toast is
 * shown. The two success methods share mHandler and clear it on first use, so only the first call
 * among them does anything.
 */
package com.pelvira.PayU;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelvira.MainActivity;
import com.pelvira.R;
import com.pelvira.utils.UrlConstants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PayInterface, so success() can also be called directly on the activity; that path
 * opens the Success screen instead of submitting to the backend.
 */
public class PayUIntegrationActivity extends AppCompatActivity implements PayInterface {

    /**
     * Flat list of alternating names and values: each even index holds a form field name and the
     * next odd index holds its value. onCreate folds it into params two entries at a time.
     */
    private ArrayList<String> post_val = new ArrayList<>();
    /**
     * Last URL the WebView finished loading; onBackPressed checks it for the success page.
     */
    String URL;
    final Activity activity = this;
    private String tag = "PayUIntegrationActivity";
    String salt;
    String merchant_key;
    /**
     * Backend id of the transaction, read from the intent's "id" and sent back as "id" when the
     * result is submitted.
     */
    Long transId;
    JSONObject transObj;
    String actionUrl = "";
    String base_url = "https://test.payu.in";
    /**
     * Set to 1 when a required form field is blank; in that case hash and actionUrl stay empty.
     */
    int error = 0;
    /**
     * Pipe-joined field values plus salt that get hashed; built by concatenation in onCreate, so
     * it must start empty.
     */
    String hashString = "";
    Map<String, String> params;
    String txnid = "";
    WebView webView;
    ProgressBar progressBar;
    /**
     * Created by SubmitTrasaction.onPreExecute and dismissed in its onPostExecute.
     */
    ProgressDialog progressDialog;

    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper. The first success callback sets it to null, so later callbacks return early.
     */
    Handler mHandler = new Handler();
    private String hash;
    private String hashSequence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.activity_payment);
            progressBar = (ProgressBar)findViewById(R.id.progressbar);
            final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle("Payment");

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  finish();
                }
            });

            // The launching intent must carry "transObj" as a JSON string; a missing extra or
            // malformed JSON throws and lands in the catch at the end, which only shows a toast.
            Intent i = getIntent();
            String sTransactionObj = i.getStringExtra("transObj");
            transObj = new JSONObject(sTransactionObj);
            webView = (WebView) findViewById(R.id.webView);

            // getString and getLong throw JSONException for a missing key, so every field read
            // here and below must exist in transObj, even those later allowed to be blank.
            salt = transObj.getString("salt");
            merchant_key = transObj.getString("key");
            transId = transObj.getLong("id");


            // Each pair below adds a form field name followed by its value taken from transObj.
            post_val.add("key");
            post_val.add(merchant_key);

            post_val.add("txnid");
            post_val.add(transObj.getString("txnid"));

            post_val.add("amount");
            post_val.add(transObj.getString("amount"));

            post_val.add("productinfo");
            post_val.add(transObj.getString("productinfo"));

            post_val.add("firstname");
            post_val.add(transObj.getString("firstname"));

            post_val.add("email");
            post_val.add(transObj.getString("email"));

            post_val.add("phone");
            post_val.add(transObj.getString("phone"));


            post_val.add("surl");
            post_val.add(transObj.getString("surl"));

            post_val.add("furl");
            post_val.add(transObj.getString("furl"));

            post_val.add("service_provider");
            post_val.add(transObj.getString("service_provider"));

            post_val.add("lastname");
            post_val.add(transObj.getString("lastname"));

            post_val.add("address1");
            post_val.add(transObj.getString("address1"));

            post_val.add("address2");
            post_val.add(transObj.getString("address2"));

            post_val.add("state");
            post_val.add(transObj.getString("state"));

            post_val.add("city");
            post_val.add(transObj.getString("city"));

            post_val.add("country");
            post_val.add(transObj.getString("country"));

            post_val.add("zipcode");
            post_val.add(transObj.getString("zipcode"));

            post_val.add("udf1");
            post_val.add(transObj.getString("udf1"));

            post_val.add("udf2");
            post_val.add(transObj.getString("udf2"));

            post_val.add("udf3");
            post_val.add(transObj.getString("udf3"));

            post_val.add("udf4");
            post_val.add(transObj.getString("udf4"));

            post_val.add("udf5");
            post_val.add(transObj.getString("udf5"));
            post_val.add("pg");
            post_val.add(transObj.getString("pg"));
            Log.d(tag,"post_val: "+post_val);

            params = new HashMap<>();
            // post_val always has an even size, so j+1 stays in range; a repeated name would keep
            // its last value.
            for (int j=0;j<post_val.size();j=j+2)
            params.put(post_val.get(j),post_val.get(j+1));

            // A present but blank txnid is replaced: a random int and the current epoch seconds
            // are concatenated (e.g. -42 and 1000 give "-421000"), hashed with SHA-256 and cut to
            // the first 20 of its 64 hex characters.
            if (empty(params.get("txnid"))) {
                Random rand = new Random();
                String rndm = Integer.toString(rand.nextInt()) + (System.currentTimeMillis() / 1000L);
                txnid = hashCal("SHA-256", rndm).substring(0, 20);
                params.put("txnid", txnid);
            } else
                txnid = params.get("txnid");
            System.out.println("transaction is is "+txnid);
            System.out.println("key is  "+params.get("key"));


            hash = "";
            // Order of fields in the signature; udf6 to udf10 are never put into params, so they
            // contribute empty slots.
            String hashSequence = "key|txnid|amount|productinfo|firstname|email|udf1|udf2|udf3|udf4|udf5|udf6|udf7|udf8|udf9|udf10";
            if (empty(params.get("hash")) && params.size() > 0) {

                // Required fields; lastname, the address fields and the udf values may be blank.
                if (empty(params.get("key")) || empty(params.get("txnid"))
                        || empty(params.get("amount")) || empty(params.get("firstname"))
                        || empty(params.get("email")) || empty(params.get("phone"))
                        || empty(params.get("productinfo"))
                        || empty(params.get("surl")) || empty(params.get("furl"))
                        || empty(params.get("service_provider"))) {
                    error = 1;
                } else {
                    String[] hashVarSeq = hashSequence.split("\\|");

                    for (String part : hashVarSeq) {
                        // A blank or missing value adds nothing but its separator. With key K,
                        // txnid T, amount 10, productinfo P, firstname F, email E and blank udfs,
                        // the result is "K|T|10|P|F|E|" followed by ten more "|".
                        hashString = (empty(params.get(part))) ? hashString.concat("") : hashString.concat(params.get(part));
                        hashString = hashString.concat("|");
                    }
                    // The salt closes the string, with no separator after it.
                    hashString = hashString.concat(salt);

                    // SHA-512 gives 64 bytes, so hash is 128 lowercase hex characters.
                    hash = hashCal("SHA-512", hashString);
                    System.out.println("hash key is in else "+hash);
                    actionUrl = base_url.concat("/_payment");
                }
            } else if (!empty(params.get("hash"))) {
                // A caller-supplied hash is used as is, without being recomputed.
                hash = params.get("hash");
                System.out.println("hash key is is is sis sis sis sis sis sis sis sis sis si "+hash);
                actionUrl = base_url.concat("/_payment");
            }
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view,
                                          String url,
                                          Bitmap favicon) {
                    // Shows the spinner for every navigation, including redirects during checkout.
                    progressBar.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Only informs the user; the WebView stays on whatever it shows.
                    Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

                    // Either button cancels the handler, so a page with a certificate error is
                    // never loaded; the dialog only informs the user.
                    AlertDialog.Builder builder = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(PayUIntegrationActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                    } else {
                        builder = new AlertDialog.Builder(PayUIntegrationActivity.this);
                    }

                    String message = "notification_error_ssl_cert_invalid";
                    builder.setMessage(message);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // The default lets the WebView follow every redirect itself, which
                    // onPageFinished relies on to see the result URLs.
                    return super.shouldOverrideUrlLoading(webView, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    System.out.println("url after finish = "+url);
                    // Recorded before the checks, so onBackPressed sees the latest page whatever
                    // branch runs.
                    URL = url;
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    // Exact string comparison: a result URL with anything extra appended matches
                    // neither branch.
                    if(url.equals(UrlConstants.URL_PAYMENT_SUCCESS)){
                        webView.setVisibility(View.GONE);
                        try {
                            System.out.println("callingNext");
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                            Long userId = prefs.getLong("user_id",-1l);
                            Toast.makeText(PayUIntegrationActivity.this, "Payment successful", Toast.LENGTH_LONG).show();
                            // Reports success without a bank reference; the JavaScript bridge path
                            // adds bank_ref_num as well.
                            JSONObject postObj = new JSONObject();
                            postObj.put("id",transId);
                            postObj.put("status","success");
                            postObj.put("txnid",transObj.getString("txnid"));
                            new SubmitTrasaction(PayUIntegrationActivity.this,postObj).execute();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else if (url.equals(UrlConstants.URL_PAYMENT_FAILED)){
                        // Opens the main screen on top of this activity without finishing it.
                        Intent intent = new Intent(PayUIntegrationActivity.this, MainActivity.class);
                        startActivity(intent);
                        Toast.makeText(PayUIntegrationActivity.this, "Payment failed, try again later.", Toast.LENGTH_LONG).show();
                    }
                }
            });

            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setBuiltInZoomControls(true);
            // LOAD_NO_CACHE sends every load to the network; clearing history and cache below
            // drops anything left from an earlier page.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setDomStorageEnabled(true);

            webView.clearHistory();
            webView.clearCache(true);

            // Enable the javascript

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);

            webView.getSettings().setUseWideViewPort(false);
            webView.getSettings().setLoadWithOverviewMode(false);

            // Page scripts reach the bridge under this name, e.g. PayUMoney.success(id,
            // paymentId).
            webView.addJavascriptInterface(new PayUJavaScriptInterface(activity), "PayUMoney");

            String postData = "hash=" + hash
                    + "&key=" + merchant_key
                    + "&txnid=" + params.get("txnid")
                    + "&amount=" + params.get("amount")
                    + "&productinfo=" + params.get("productinfo")
                    + "&firstname=" + params.get("firstname")
                    + "&email=" + params.get("email")
                    + "&phone=" + params.get("phone")
                    + "&surl=" + params.get("surl")
                    + "&furl=" + params.get("furl");


            // The map that is actually posted. Blank or missing values become "", while key and
            // hash are put unchanged.
            Map<String, String> data = new HashMap<>();
            data.put("key", merchant_key);
            data.put("hash",hash);
            data.put("txnid", empty(params.get("txnid")) ? "" : params.get("txnid"));
            Log.d(tag,"txnid: "+params.get("txnid"));
            data.put("amount", empty(params.get("amount")) ? "" : params.get("amount"));
            data.put("firstname", empty(params.get("firstname")) ? "" : params.get("firstname"));
            data.put("email", empty(params.get("email")) ? "" : params.get("email"));
            data.put("phone", empty(params.get("phone")) ? "" : params.get("phone"));
            data.put("productinfo", empty(params.get("productinfo")) ? "" : params.get("productinfo"));
            data.put("surl", empty(params.get("surl")) ? "" : params.get("surl"));
            data.put("furl", empty(params.get("furl")) ? "" : params.get("furl"));
            data.put("lastname", empty(params.get("lastname")) ? "" : params.get("lastname"));
            data.put("address1", empty(params.get("address1")) ? "" : params.get("address1"));
            data.put("address2", empty(params.get("address2")) ? "" : params.get("address2"));
            data.put("city", empty(params.get("city")) ? "" : params.get("city"));
            data.put("state", empty(params.get("state")) ? "" : params.get("state"));
            data.put("country", empty(params.get("country")) ? "" : params.get("country"));
            data.put("zipcode", empty(params.get("zipcode")) ? "" : params.get("zipcode"));
            data.put("udf1", empty(params.get("udf1")) ? "" : params.get("udf1"));
            data.put("udf2", empty(params.get("udf2")) ? "" : params.get("udf2"));
            data.put("udf3", empty(params.get("udf3")) ? "" : params.get("udf3"));
            data.put("udf4", empty(params.get("udf4")) ? "" : params.get("udf4"));
            data.put("udf5", empty(params.get("udf5")) ? "" : params.get("udf5"));
            data.put("pg", empty(params.get("pg")) ? "" : params.get("pg"));

            // Posts to actionUrl by rendering a form page; if required fields were blank,
            // actionUrl is still "" at this point.
            webview_ClientPost(webView, actionUrl, data.entrySet());
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(PayUIntegrationActivity.this, "Unable to process please try again later", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Performs a POST from the WebView by loading a generated page whose hidden form holds each
     * entry and submits itself; any exception is only printed.
     */
    public void webview_ClientPost(WebView webView, String url, Collection<Map.Entry<String, String>> postData) {
        try {
            StringBuilder sb = new StringBuilder();
            System.out.println("Url is " + url + "  posting data is " + postData);
            sb.append("<html><head></head>");
            // onload submits the form as soon as the page renders, so the user never sees the form
            // itself.
            sb.append("<body onload='form1.submit()'>");
            sb.append(String.format("<form id='form1' action='%s' method='%s'>", url, "post"));
            for (Map.Entry<String, String> item : postData) {
                // Names and values are HTML-encoded before going into single-quoted attributes.
                // For example, a&b becomes a&amp;b, and the browser decodes it back before
                // posting; a null becomes the text "null".
                sb.append(String.format("<input name='%s' type='hidden' value='%s' />",
                        TextUtils.htmlEncode(String.valueOf(item.getKey())),
                        TextUtils.htmlEncode(String.valueOf(item.getValue()))));
                System.out.println("in post method key is " + item.getKey() + "value is " + item.getValue());
            }
            sb.append("</form></body></html>");
            Log.d(tag, "webview_ClientPost called");
            // The page is passed inline as UTF-8 HTML instead of being fetched from a URL.
            webView.loadData(sb.toString(), "text/html", "utf-8");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Copies mHandler first so the null check and the post use the same reference. The Runnable
     * clears the field, so a second call returns at the check.
     */
    @Override
    public void success(long id, String paymentId) {
        System.out.println("SuccessMethodCalll");
        final Handler handler = mHandler;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                mHandler = null;
                Intent success = new Intent(PayUIntegrationActivity.this, Success.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing Success activity in the task
                // instead of stacking a new one; this activity finishes right after.
                success.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                success.putExtra("account_name", "success");
                // Extras are sent under the keys "account_name" and "_id".
                success.putExtra("_id", paymentId);
                startActivity(success);
                System.out.println("contants id _id  and payment id is "+ paymentId+"  account name is account_name");
                finish();
            }

        });
    }
    /**
     * Bridge object exposed to page JavaScript. It is an inner class, so it reads and clears the
     * activity's mHandler and reads transObj.
     */
    public class PayUJavaScriptInterface implements PayInterface {


        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        PayUJavaScriptInterface(Context c) {
            mContext = c;
        }

        /**
         * Called from the payment page's JavaScript with the payment id; submits the transaction.
         */
        @Override
        @JavascriptInterface
        public void success(long id, final String paymentId) {
            // Bridge calls arrive on a WebView background thread, so the work is posted to the
            // main-thread handler before any view or toast is touched.
            final Handler handler = mHandler;
            if (handler == null) return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mHandler = null;
                    System.out.println("paymentId generated from payu= " + paymentId);
                    // A blank id only shows a toast; mHandler is already cleared by then, so a
                    // later valid call is ignored too.
                    if (paymentId == null || paymentId.equalsIgnoreCase("")) {
                        Toast.makeText(PayUIntegrationActivity.this, "Invalid transaction id ", Toast.LENGTH_LONG).show();
                    } else {
                        // With no connection, nothing is submitted and no message is shown.
                        if (UrlConstants.haveNetworkConnection(PayUIntegrationActivity.this)){
                            try {
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                Long userId = prefs.getLong("user_id",-1l);
                                Toast.makeText(PayUIntegrationActivity.this, "Payment successful", Toast.LENGTH_LONG).show();
                                JSONObject postObj = new JSONObject();
                                postObj.put("id",transId);
                                postObj.put("status","success");
                                postObj.put("txnid",transObj.getString("txnid"));
                                // The id passed from the page is sent as the bank reference.
                                postObj.put("bank_ref_num",paymentId);
                                new SubmitTrasaction(PayUIntegrationActivity.this,postObj).execute();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                        }
                    }

            });

        }

    }
    /**
     * True for null, "" or whitespace only; for example, "  " counts as empty.
     */
    public boolean empty(String s) {
        if (s == null || s.trim().equals(""))
            return true;
        else
            return false;
    }

    /**
     * Hashes the platform-default byte encoding of str and returns lowercase hex, two characters
     * per byte; an unknown algorithm name yields "".
     */
    public String hashCal(String type, String str) {
        byte[] hashseq = str.getBytes();
        StringBuffer hexString = new StringBuffer();
        try {
            MessageDigest algorithm = MessageDigest.getInstance(type);
            algorithm.reset();
            algorithm.update(hashseq);
            byte messageDigest[] = algorithm.digest();

            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF maps a negative byte into 0..255: byte -1 becomes 255, "ff". A
                // single digit such as 0x0a gives "a" and is padded to "0a".
                String hex = Integer.toHexString(0xFF & messageDigest[i]);
                if (hex.length() == 1)
                    hexString.append("0");
                hexString.append(hex);
            }

        } catch (NoSuchAlgorithmException nsae) {
        }
        return hexString.toString();
    }

    @Override
    public void onBackPressed() {
        // super handles back first (by default finishing this activity), before the check below
        // may open Success.
        super.onBackPressed();
        // URL holds the last finished page, so pressing back after the success page has loaded
        // opens the Success screen.
        if (URL != null && URL.contains("payumoney/success.php")){
            Intent success = new Intent(PayUIntegrationActivity.this,Success.class);
            startActivity(success);
            finish();
            Toast.makeText(getApplicationContext(), "Your Payment is successful !!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the payment result to the backend and shows the outcome. Its constructor only stores
     * the JSON body and host activity; the dialog lives in the outer progressDialog field.
     */
    private class SubmitTrasaction extends AsyncTask<String,String,String>{
        Activity hostActivity;
        JSONObject payObj;
        JSONObject resultjson;
        JSONObject successObj;

        public SubmitTrasaction(PayUIntegrationActivity paymentActivity, JSONObject payObj) {
            this.payObj = payObj;
            this.hostActivity = paymentActivity;
        }

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(hostActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(hostActivity);
            }
            progressDialog.setMessage("Submitting Transaction Wait...");
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            progressDialog.setCancelable(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the UI thread. The returned string is a code for onPostExecute: "success",
            // "NO NETWORK", or a message to show.
            if (UrlConstants.haveNetworkConnection(hostActivity)){
                try
                {
                    HttpClient client = new DefaultHttpClient();
                    // Sends payObj as a JSON request body.
                    HttpPost post = new HttpPost(UrlConstants.URL_UPDATE_SUBSCRIPTION);
                    String data = payObj.toString();
                    StringEntity se = new StringEntity(data);
                    post.setEntity(se);
                    post.setHeader("Content-type", "application/json");
                    System.out.println("payment  details are "+data);
                    HttpResponse response = client.execute(post);
                    String sBuilder = EntityUtils.toString(response.getEntity());

                    System.out.println("result of transaction = "+sBuilder+" URL "+UrlConstants.URL_SAVE_SUBCRIBER);
                    // A null body yields the retry message instead of a parse.
                    if (sBuilder == null)
                        return "Please try again later";
                    else {
                        resultjson = new JSONObject(sBuilder);

                        // getInt throws when status is missing or not a number, which falls
                        // through to the retry message at the end.
                        int status = resultjson.getInt("status");
                        if (status == 200){

                            // Kept for onPostExecute, which reads txnid from it.
                            successObj = resultjson.getJSONObject("result");
                            // org.json stores a JSON null as JSONObject.NULL, whose equals(null)
                            // is true, so a null message is skipped; a missing message key throws
                            // instead.
                            if (!resultjson.get("message").equals(null)){
                                final String message = resultjson.getString("message");
                                // Toasts must run on the main thread, so the message is posted
                                // from this background method.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(PayUIntegrationActivity.this, "Message : "+message, Toast.LENGTH_LONG).show();
                                    }
                                });

                            }
                            return "success";
                        }else {
                            // Replies with any other status pass the server message through to be
                            // toasted.
                            return resultjson.getString("message");
                        }

                    }


                }catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                catch (ClientProtocolException e) {
                    e.printStackTrace();
                }
                catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch(Exception e){
                    e.printStackTrace();
                }

                // Reached after any caught exception.
                return "Please Try again later";
            } else {
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissed before the result is inspected, so the dialog closes even if showing the
            // result throws.
            progressDialog.dismiss();
            super.onPostExecute(s);
            try{
                // Compared ignoring case, so "SUCCESS" matches too.
                if (s.equalsIgnoreCase("success")){
                    AlertDialog.Builder builder = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(PayUIntegrationActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                    } else {
                        builder = new AlertDialog.Builder(PayUIntegrationActivity.this);
                    }
                    builder.setTitle("Success");
                    // getString throws if the backend result lacks txnid; the catch below then
                    // only prints it and no dialog appears.
                    builder.setMessage("Payment successful, Transaction id is "+successObj.getString("txnid"));
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK returns to the main screen and finishes this activity.
                            Intent intent = new Intent(PayUIntegrationActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    builder.show();
                }else if (s.equalsIgnoreCase("NO NETWORK")){
                    Toast.makeText(hostActivity,"No Internet", Toast.LENGTH_LONG).show();
                }else {
                    // Any other code is the server or retry message, shown as is.
                    Toast.makeText(hostActivity," "+s, Toast.LENGTH_LONG).show();
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
