/*
 * Lets the user set a new password after an OTP step, then returns them to LoginActivity. onCreate
 * reads the mobile number from the "userdetails" preferences and the OTP from the launching
 * intent. onClick checks the network and the two password fields before starting SendSetPwdData.
 * That task posts the mobile number, password and OTP as JSON and reduces the reply to one string,
 * which onPostExecute turns into navigation, a toast or an error dialog. The task reuses the outer
 * activity's progressDialog, resultjson and intent fields, so they are shared between the UI
 * thread and the worker thread.
 */
package com.pelvira;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvira.bean.User;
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

public class NewPwdActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the parsed reply of the latest request; doInBackground writes it on the worker thread.
     */
    JSONObject resultjson;
    EditText etPwd,etCnfrmPwd;
    Button setPassword;
    User userDetails;
    SharedPreferences prefs;
    String otp, mobile;
    /**
     * Created in onPreExecute and dismissed in onPostExecute; nothing else closes it.
     */
    ProgressDialog progressDialog;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so the window setup comes
        // before setContentView.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pwd);
        setPassword = findViewById(R.id.btnSetPassword);
        // Returns null when no number was stored under "mobileNoOfUser"; that null is passed to
        // the task unchanged.
        mobile = getApplicationContext().getSharedPreferences("userdetails", MODE_PRIVATE).getString("mobileNoOfUser", null);
        System.out.println("new mbll" + mobile);
        etPwd = findViewById(R.id.etpwd);
        etCnfrmPwd = findViewById(R.id.etCnfrmPwd);
        setPassword.setOnClickListener(this);
        // Taken from the "otp" extra of the launching intent and sent with the new password.
        otp = getIntent().getStringExtra("otp");

        System.out.println("mblNo"+mobile);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSetPassword) {
            System.out.println("call method");
            // Checked here to give quick feedback; doInBackground checks again, because
            // connectivity can change before the task runs.
            if (UrlConstants.haveNetworkConnection(this)) {
                if (valid()) {
                    // Sends the trimmed password. The task is built with its values, so execute()
                    // needs no arguments.
                    SendSetPwdData sendSetPwdData = new SendSetPwdData(NewPwdActivity.this, etPwd.getText().toString().trim(), mobile,otp);
                    sendSetPwdData.execute();
                }

            } else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one error shows at a time. Both
     * fields are trimmed before comparing, so "abcd " matches "abcd", and onClick sends the
     * trimmed text, as LoginActivity sends a password.
     */
    private boolean valid() {
        // Example: "ab" passes the empty check but fails the length check (2 < 4), so only that
        // error is set.
        if (etPwd.getText().toString().trim().isEmpty()) {
            etPwd.setError("Please Enter Valid Password");
            return false;
        } else if (etPwd.getText().toString().trim().length() < 4) {
            etPwd.setError("Please Enter min four correctors");
            return false;
        } else if (etCnfrmPwd.getText().toString().trim().isEmpty()) {
            etCnfrmPwd.setError("Please Enter Valid Password");
            return false;
        } else if (etCnfrmPwd.getText().toString().trim().length() < 4) {
            etCnfrmPwd.setError("Please Enter min four correctors");
            return false;
        } else if (!etCnfrmPwd.getText().toString().trim().equals(etPwd.getText().toString().trim())) {
            // A mismatch marks the first field, not the confirmation field.
            etPwd.setError("Password did not match");
            return false;
        } else {
            return true;
        }

    }
    @Override
    public void onBackPressed() {

        // Back always opens LoginActivity instead of the previous screen, and finish() drops this
        // screen from the stack.
        Intent intent = new Intent(NewPwdActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Returns one string that onPostExecute branches on: "success", the sentinel "NO NETWORK", or
     * any other text, which is shown as an error message.
     */
    private class SendSetPwdData extends AsyncTask<String, String, String> {

        Activity activity;
        String pwd, mobile,otp;
        User user;

        public SendSetPwdData(NewPwdActivity newPwdActivity, String pwd, String mobile,String otp) {
            this.activity = newPwdActivity;
            this.pwd = pwd;
            this.mobile = mobile;
            this.otp= otp;
        }

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(activity);
            }

            progressDialog.setMessage("resetting password...");
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            // A non-cancelable dialog keeps the user from dismissing it while the request runs.
            progressDialog.setCancelable(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String responseString = null;
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {
                    DefaultHttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost(UrlConstants.URL_RESET_PWD);
                    // Builds {"mobile":…, "password":…, "otp":…}; each key is new, so accumulate
                    // stores a plain value rather than an array.
                    JSONObject passwordData = new JSONObject();
                    passwordData.accumulate("mobile", mobile);
                    passwordData.accumulate("password", pwd);
                    passwordData.accumulate("otp", otp);
                    String jsonData = passwordData.toString();
                    Log.i("sendingdata ", " URL " + UrlConstants.URL_RESET_PWD);
                    StringEntity stringEntity = new StringEntity(jsonData, "UTF-8");
                    // passing the json data to stringEntity
                    post.setEntity(stringEntity);
                    // set the data format content type
                    post.setHeader("Content-type", "application/json");
                    // Blocks the worker thread until the server replies.
                    HttpResponse httpResponse = client.execute(post);
                    responseString = EntityUtils.toString(httpResponse.getEntity());
                    if (responseString != null) {
                        Log.i(" login result ", responseString.toString());
                        resultjson = new JSONObject(responseString);
                        // A reply without an integer "status" throws JSONException, which leads to
                        // the generic failure text below.
                        int statusCode = resultjson.getInt("status");
                        switch (statusCode) {


                            // Status 200 becomes "success"; status 300 and every other status
                            // return the server's "message" text, which ends up in the failure
                            // dialog.
                            case 300:
                                return resultjson.getString("message");
                            case 200:
                                System.out.println("pwdresetData" +resultjson );
                                return "success";

                            default:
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
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only after an exception, because every path inside the try returns.
                responseString = "Unable to connect Please Try again later";

            } else {
                responseString = "NO NETWORK";
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissed first so the dialog never stays on screen, whichever branch follows.
            progressDialog.dismiss();
            super.onPostExecute(s);
            if (s.equalsIgnoreCase("success")) {
                intent = new Intent(NewPwdActivity.this, LoginActivity.class);
                Toast.makeText(NewPwdActivity.this, "Password reset successful,Please Login Again !", Toast.LENGTH_LONG).show();
                startActivity(intent);
                // Finishing here means Back from the login screen will not return to this form.
                finish();

            } else if (s.equalsIgnoreCase("NO NETWORK")) {
                Toast.makeText(NewPwdActivity.this, "No internet connection ", Toast.LENGTH_LONG).show();
            } else {
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(NewPwdActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(NewPwdActivity.this);
                }
                builder.setTitle("Reset Password Failed");
                builder.setMessage(s);
                builder.setPositiveButton("OK", null);
                builder.show();

            }
        }
    }
}
