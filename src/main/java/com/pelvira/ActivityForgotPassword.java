/*
 * Starts password recovery by mobile number. The user enters a number, valid() screens it, and
 * SendForgotPwdData posts it as JSON to the forgot-password URL on a background thread. On success
 * the number is stored in the "userdetails" preferences with a flag, and the user moves to
 * Frgt_Pwd_OTPActivity with the number as an extra. On Android 6.0 and later onCreate also
 * requests whichever of the SMS receive and read permissions are not yet granted. The login link
 * and the back button both return to LoginActivity and close this screen.
 */
package com.pelvira;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelvira.utils.UrlConstants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityForgotPassword extends AppCompatActivity implements View.OnClickListener {

    EditText etMobile;
    Button btnfrgtPwd;
    TextView tvlogin;
    Intent intent;
    JSONObject resultjson;
    ProgressDialog progressDialog;
    SharedPreferences prefs;
    String sessiontoken;

    /**
     * Holds only the permissions found missing during checkAndRequestPermissions, which runs once
     * from onCreate.
     */
    List<String> listPermissionsNeeded = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before content is added, hence their place ahead of
        // super.onCreate and setContentView.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        etMobile = (EditText) findViewById(R.id.etMobile);
        btnfrgtPwd = (Button) findViewById(R.id.btnsubmitt);
        tvlogin = (TextView) findViewById(R.id.tvLoginpage);
        // This activity handles clicks for both the login link and the submit button; onClick
        // dispatches on the view id.
        tvlogin.setOnClickListener(ActivityForgotPassword.this);

        // Runtime permission requests exist only from API 23; older devices skip the check because
        // permissions are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermissions();
        }

        btnfrgtPwd.setOnClickListener(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        sessiontoken = prefs.getString("user_session_token", null);

    }

    /**
     * Checks RECEIVE_SMS and READ_SMS one by one and asks, in a single system request with request
     * code 1, only for those missing; when both are granted no dialog appears. With READ_SMS
     * granted and RECEIVE_SMS not, the array passed holds just RECEIVE_SMS.
     */
    private void checkAndRequestPermissions() {
        String receive_sms = Manifest.permission.RECEIVE_SMS;
        String read_sms = Manifest.permission.READ_SMS;

        String[] permissions={receive_sms,read_sms};
        for(String perm:permissions){
            // Check for permissions
            int permission = ContextCompat.checkSelfPermission(this, perm);

            if (permission != PackageManager.PERMISSION_GRANTED) {

                // Permission is not granted
                // Add the permission to a list of permissions to be requested
                listPermissionsNeeded.add(perm);
            }
        }



        if (!listPermissionsNeeded.isEmpty()) {
            // Permissions are not granted
            // Initiate request for permissions.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
        }
    }
    /**
     * Empty body: the user's grant or denial changes nothing on this screen, and the recovery flow
     * proceeds either way.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btnsubmitt:

                System.out.println("call forgot pwd");

                if (UrlConstants.haveNetworkConnection(this)) {
                    if (!valid()) {
                    } else {
                        // The trimmed number is saved under "user_mobile" in "userdetails" with
                        // commit(), which writes synchronously, before the request starts, so it
                        // is stored even if the server later rejects it.
                        SharedPreferences.Editor pref=getApplicationContext().getSharedPreferences("userdetails", MODE_PRIVATE).edit();
                        pref.putString("user_mobile",etMobile.getText().toString().trim());
                        pref.commit();
                        new SendForgotPwdData(ActivityForgotPassword.this, etMobile.getText().toString().trim()).execute();
                    }
                } else {

                    Toast.makeText(ActivityForgotPassword.this, "No Internet Connection", Toast.LENGTH_LONG).show();

                }
                break;
            // The login link opens LoginActivity and finishes this screen rather than leaving it
            // on the back stack.
            case R.id.tvLoginpage:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
    }

    /**
     * Returns false at the first failed rule and sets an error on etMobile: empty, fewer than 10
     * characters after trimming, or starting with "123" or "012". Length has only a lower bound
     * and digits are not checked, so "9876543210" and longer values pass, while "0123456789" is
     * rejected by the prefix rule.
     */
    private boolean valid() {
         if(etMobile.getText().toString().trim().isEmpty()){
            etMobile.setError("Please Enter Mobile Please");
            return false;}else if(etMobile.getText().toString().trim().length()<10){
             etMobile.setError("Please Enter valid Mobile Please");
             return false;
         }
         else if(etMobile.getText().toString().trim().startsWith("123")){
             etMobile.setError("Please Enter valid Mobile Please");
             return false;
         }
        else if(etMobile.getText().toString().trim().startsWith("012")){
            etMobile.setError("Please Enter valid Mobile Please");
            return false;
        }
            else {

            return true;}
    }

    /**
     * Back always opens a fresh LoginActivity and closes this screen, rather than returning to
     * whatever was beneath it.
     */
    @Override
    public void onBackPressed() {
        intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The mobile field holds the number from etMobile and is sent under the "mobile" key.
     */
    private class SendForgotPwdData extends AsyncTask<String, String, String> {


        /**
         * Activity used as the progress dialog's context and for the network check.
         */
        Activity context;

        String sessionToken;
        /**
         * Trimmed mobile number, sent in the request and stored in preferences on success.
         */
        String mobile;

        public SendForgotPwdData(ActivityForgotPassword forgotPasswordActivity, String mobile) {
            context = forgotPasswordActivity;


            this.mobile = mobile;
        }

        @Override
        protected void onPreExecute() {
            // Material light alert theme on API 21 and later; default dialog style before that.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                progressDialog = new ProgressDialog(context, android.R.style.Theme_Material_Light_Dialog_Alert);}
            else{ progressDialog = new ProgressDialog(context);}

            progressDialog.setMessage("Checking...");
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(
                    R.drawable.progressbar));
            // Not cancelable, so the dialog stays until onPostExecute dismisses it after the
            // request finishes.
            progressDialog.setCancelable(false);

            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... uri) {


            // Connectivity is rechecked on the worker thread; without it the task returns the "NO
            // NETWORK" marker and builds no request.
            if (UrlConstants.haveNetworkConnection(context)) {
                try {
                    DefaultHttpClient httpclient = new DefaultHttpClient();

                    HttpPost httppost = new HttpPost(UrlConstants.URL_FORGOT_PWD);

                    JSONObject data = new JSONObject();

                    // The body is a single-key JSON object, for example {"mobile":"9876543210"}.
                    data.accumulate("mobile", mobile);

                    String userJson = data.toString();
                    Log.i("sendingEmaildata ",userJson+" URL "+UrlConstants.URL_FORGOT_PWD);
                    // No charset is given, so the HTTP library's default text encoding applies;
                    // the header marks the body as JSON.
                    httppost.setEntity(new StringEntity(userJson));
                    httppost.setHeader("Content-type", "application/json");

                    HttpResponse response = httpclient.execute(httppost);

                    String serverRes = EntityUtils
                            .toString(response.getEntity());
                    if (serverRes != null) {
                        Log.i(" forgotresult ", serverRes.toString());
                        resultjson = new JSONObject(serverRes);
                        // The outcome comes from the "status" field of the JSON reply, not the
                        // HTTP code; a missing field or a non-JSON body throws and falls to the
                        // generic message below.
                        int status = resultjson.getInt("status");
                        String message = "";
                        // Only 200 yields "success"; any other status, 300 or not, returns the
                        // server's "message" text for the failure dialog.
                        if (status == 200) {

                          return "success";

                        } else if (status == 300 ) {
                            message = resultjson.getString("message");
                            return message;
                        }


                        else {

                            message = resultjson.getString("message");
                            return message;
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
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only after a caught exception, so every network, encoding or parse
                // failure is reported with this one message.
                return "Unable to connect Please Try again later";

            } else {
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            super.onPostExecute(result);
            System.out.println("frgtPwd");

            // Matched case-insensitively against the two markers from doInBackground; any other
            // string is shown as an error message.
            if (result.equalsIgnoreCase("success")) {

                // On success "userdetails" gets the int "Fromgromfrgt" set to 1 and the number
                // under "mobileNoOfUser", committed before the OTP screen starts.
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("userdetails", MODE_PRIVATE).edit();
                editor.putInt("Fromgromfrgt",1);
                editor.putString("mobileNoOfUser",mobile);
                editor.commit();

                intent = new Intent(ActivityForgotPassword.this, Frgt_Pwd_OTPActivity.class);
                // The extra is read again from etMobile and trimmed, so it carries the same number
                // that was sent.
                intent.putExtra("mobile", etMobile.getText().toString().trim());
                System.out.println("mobileNumber>>"+etMobile.getText().toString());
                startActivity(intent);
                finish();


            }
            else if(result.equalsIgnoreCase("NO NETWORK")){
                Toast.makeText(ActivityForgotPassword.this,"No internet connection ",Toast.LENGTH_LONG).show();
            }

            else {

                android.app.AlertDialog.Builder dialog;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dialog = new android.app.AlertDialog.Builder(ActivityForgotPassword.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    dialog = new android.app.AlertDialog.Builder(ActivityForgotPassword.this);
                }
                // Every result other than success or no network is shown under this title, with
                // the server or connection message as its body.
                dialog.setTitle("Mobile number does not exist");
                dialog.setMessage(result);
                dialog.setPositiveButton("OK", null);
                dialog.show();

            }

        }
    }
}
