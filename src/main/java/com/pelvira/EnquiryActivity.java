/*
 * Collects a contact message, checks it on the device and posts it from a background task.
 * onCreate pre-fills name, email and mobile from the default SharedPreferences. onClick checks
 * connectivity, then calls valid(), then starts SendEnquiry with trimmed values. SendEnquiry shows
 * a non-cancelable progress dialog and posts a JSON body that includes the stored user id. On
 * status 200 it shows a toast and finishes; otherwise it shows an error dialog. progressDialog and
 * resultjson are activity fields that the task writes.
 */
package com.pelvira;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelvira.utils.UrlConstants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact form opened from the drawer. Name, email and mobile are pre-filled from the signed-in
 * user; Submit posts them with the message and the user id.
 */
public class EnquiryActivity extends AppCompatActivity implements View.OnClickListener {

    EditText etName, etEmail, etMobile, etMessage;
    Button btnSubmit;
    JSONObject resultjson;
    ProgressDialog progressDialog;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Contact Us");
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etName = (EditText) findViewById(R.id.etName);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etMobile = (EditText) findViewById(R.id.etMobile);
        etMessage = (EditText) findViewById(R.id.etMessage);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);

        // The keyboard starts hidden because the pre-filled fields usually need no typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The empty default means a missing stored value shows as a blank field.
        etName.setText(prefs.getString("user_name", ""));
        etEmail.setText(prefs.getString("user_email", ""));
        etMobile.setText(prefs.getString("user_mobile", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // Connectivity is checked before validation, so an offline tap shows only the
                // toast and no field errors.
                if (UrlConstants.haveNetworkConnection(this)) {
                    // When invalid, valid() has already put an error on the failing field.
                    if (valid()) {
                        // Values are trimmed before sending; a name with surrounding spaces is
                        // sent without them.
                        new SendEnquiry(EnquiryActivity.this, etName.getText().toString().trim(),
                                etEmail.getText().toString().trim(), etMobile.getText().toString().trim(),
                                etMessage.getText().toString().trim()).execute();
                    }
                } else {
                    Toast.makeText(EnquiryActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Checks the fields top to bottom and stops at the first failure, so only one field shows an
     * error at a time.
     */
    private boolean valid() {
        if (etName.getText().toString().trim().isEmpty()) {
            etName.setError("Enter Name Please");
            return false;
        }
        // The email needs at least four characters after trimming plus an '@'. For example, "a@b"
        // fails on length and "ab@c" passes.
        if (etEmail.getText().toString().trim().length() < 4 || !etEmail.getText().toString().contains("@")) {
            etEmail.setError("Please Enter Valid Email");
            return false;
        }
        // Only length is checked here: exactly ten characters after trimming. Nine fails and ten
        // passes.
        if (etMobile.getText().toString().trim().length() != 10) {
            etMobile.setError("Please Enter 10 digit Mobile Please");
            return false;
        }
        if (etMessage.getText().toString().trim().isEmpty()) {
            etMessage.setError("Please Enter Your Message");
            return false;
        }
        return true;
    }

    /**
     * Posts the enquiry as JSON. doInBackground returns "success", "NO NETWORK" or a message to
     * show; on success the server's message is kept in successMessage for the toast.
     */
    private class SendEnquiry extends AsyncTask<String, String, String> {
        /**
         * An Activity is kept so the progress dialog can be attached to a window.
         */
        Activity context;
        String name, email, mobile, message;
        String successMessage;

        public SendEnquiry(EnquiryActivity activity, String name, String email, String mobile, String message) {
            context = activity;
            this.name = name;
            this.email = email;
            this.mobile = mobile;
            this.message = message;
        }

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(context, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(context);
            }
            progressDialog.setMessage("Sending enquiry...");
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            // Not cancelable, so the form stays blocked until onPostExecute dismisses the dialog.
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... uri) {
            if (UrlConstants.haveNetworkConnection(context)) {
                try {
                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(UrlConstants.URL_ENQUIRY);

                    JSONObject data = new JSONObject();
                    // Each key is added once to a fresh object, so accumulate behaves like put
                    // here.
                    data.accumulate("name", name);
                    data.accumulate("email", email);
                    data.accumulate("mobile", mobile);
                    data.accumulate("message", message);
                    // The user id is read from the activity's prefs, giving -1 when none is
                    // stored.
                    data.accumulate("id", prefs.getLong("user_id", -1));

                    String enquiryJson = data.toString();
                    Log.i("sendingEnquiry", " URL " + UrlConstants.URL_ENQUIRY);
                    httppost.setEntity(new StringEntity(enquiryJson));
                    // The JSON content type is set as a header, because the entity is built from a
                    // plain string.
                    httppost.setHeader("Content-type", "application/json");

                    HttpResponse response = httpclient.execute(httppost);
                    String serverRes = EntityUtils.toString(response.getEntity());
                    if (serverRes != null) {
                        resultjson = new JSONObject(serverRes);
                        // The outcome depends on the JSON "status" field. A missing field throws
                        // and ends in the generic message.
                        int status = resultjson.getInt("status");
                        if (status == 200) {
                            // Kept in a field because doInBackground can return only the marker,
                            // while the toast needs the text.
                            successMessage = resultjson.getString("message");
                            return "success";
                        } else {
                            return resultjson.getString("message");
                        }
                    } else {
                        return "Unable to connect Please try again later";
                    }
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                } catch (ClientProtocolException e2) {
                    e2.printStackTrace();
                } catch (IOException e3) {
                    e3.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every caught exception falls through to here, so onPostExecute always receives a
                // non-null string.
                return "Unable to connect Please Try again later";
            } else {
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before branching, so it closes on every outcome.
            progressDialog.dismiss();
            super.onPostExecute(result);
            if (result.equalsIgnoreCase("success")) {
                Toast.makeText(EnquiryActivity.this, successMessage, Toast.LENGTH_LONG).show();
                // Only success closes the form. The other branches keep it open so the user can
                // send again.
                finish();
            } else if (result.equalsIgnoreCase("NO NETWORK")) {
                Toast.makeText(EnquiryActivity.this, "No internet connection ", Toast.LENGTH_LONG).show();
            } else {
                AlertDialog.Builder dialog;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dialog = new AlertDialog.Builder(EnquiryActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    dialog = new AlertDialog.Builder(EnquiryActivity.this);
                }
                dialog.setTitle("Enquiry Failed");
                // The dialog shows either the server's message or the generic failure text, and OK
                // just closes it.
                dialog.setMessage(result);
                dialog.setPositiveButton("OK", null);
                dialog.show();
            }
        }
    }
}
