/*
 * Lets a user who asked for a password reset enter the OTP sent by SMS together with a new
 * password, then posts both, with the mobile number read from the "userdetails" preferences, to
 * the reset endpoint. onCreate fills the OTP field from a "message" extra when one is passed and
 * starts a 180-second countdown whose end reveals a resend link. The submit listener validates the
 * fields and runs SendSetPwdData, whose result either opens LoginActivity or shows the server's
 * message; the resend link runs resendOTP and restarts the countdown. Both tasks share the
 * activity's progressDialog and resultjson fields, and every failure reaches the UI as a string
 * returned from the background step.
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
import android.os.CountDownTimer;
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

public class Frgt_Pwd_OTPActivity extends AppCompatActivity implements View.OnClickListener {
TextView tvTimeLeft;
    EditText etOtp, etPwd, etCnfrmPwd;
    Button btnLogin;
    String otp;
    String mobile,sessiontoken;
    /**
     * Holds the parsed reply of whichever task ran last; each task assigns it on its background
     * thread.
     */
    JSONObject resultjson;
    SharedPreferences prefs;
    /**
     * Shared by both tasks: each onPreExecute replaces it with a new dialog, and each
     * onPostExecute dismisses the one it then holds.
     */
    ProgressDialog progressDialog;
    Intent intent;
    String smsOtp, message, fgtPwdOTP;
    TextView tvresendOtp;
    /**
     * The live countdown; a resend replaces it with a fresh timer, and onDestroy or a failed
     * resend cancels the current one.
     */
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation, title and fullscreen flags are set before super.onCreate and
        // setContentView, because window features must be requested before any content is added.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frgt_pwd_otp);
        etOtp = (EditText) findViewById(R.id.etOtp);
        btnLogin = (Button) findViewById(R.id.btnOtp);
        btnLogin.setOnClickListener(this);
        tvTimeLeft = (TextView) findViewById(R.id.tvTimeleft);
        tvresendOtp=(TextView)findViewById(R.id.tvResendOtp);
        tvresendOtp.setOnClickListener(this);
        etPwd = (EditText) findViewById(R.id.etpwd);
        etCnfrmPwd = (EditText) findViewById(R.id.etCnfrmPwd);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The mobile number comes from the app's "userdetails" file, while the session token is
        // read from the default preferences.
        SharedPreferences sharedPreferences = getSharedPreferences("userdetails", MODE_PRIVATE);
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // 180000 ms with a 1000 ms tick gives a label counting down from about 180 seconds; each
        // tick keeps the resend link hidden, and the finish empties the OTP field, hides the label
        // and shows the link.
        timer = new CountDownTimer(180000, 1000) {

            public void onTick(long millisUntilFinished) {
                tvTimeLeft.setText("seconds remaining: " + millisUntilFinished / 1000);
tvresendOtp.setVisibility(View.GONE);
            }

            public void onFinish() {

                etOtp.getText().clear();
                tvresendOtp.setVisibility(View.VISIBLE);
                tvTimeLeft.setVisibility(View.GONE);
            }
        };
        timer.start();
        mobile=sharedPreferences.getString("user_mobile",null);
System.out.println("gotMobileOnce"+mobile);
        sessiontoken = prefs.getString("user_session_token", null);
        // The "message" extra is optional; without it the OTP field stays empty for the user to
        // type the code.
        message = getIntent().getStringExtra("message");
        if (message != null){
        System.out.println("Got SMS" +message+"MOb"+ mobile );
        // The lookarounds split at each border between a digit and a non-digit without consuming
        // characters, so "123456 is your OTP" gives ["123456", " is your OTP"] and smsOtp becomes
        // "123456"; the field gets the code only when the message starts with it.
        String[] parts = message.split("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)");
        System.out.println("part0" + parts[0]);
        System.out.println("part1" + parts[1]);
        smsOtp = parts[0].trim();
        System.out.println("Trimed SMS : " + smsOtp);
        etOtp.setText(smsOtp); }
        // This listener replaces the activity set on the button earlier, so the button's clicks
        // land here and onClick(View) handles only the resend link.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UrlConstants.haveNetworkConnection(Frgt_Pwd_OTPActivity.this)) {
                    if (valid()) {
                        System.out.println("ChangePwd"+mobile);
                        String pwd = etPwd.getText().toString().trim();
                        String otp = etOtp.getText().toString();
                        SendSetPwdData changePwd= new SendSetPwdData(Frgt_Pwd_OTPActivity.this, pwd, mobile, otp);

                        // Only this task's onPostExecute can leave the screen; the countdown keeps
                        // running while the request is in flight.
                        changePwd.execute();
                    } else {
                        etOtp.setError("Invalid OTP");
                    }
                } else
                    Toast.makeText(Frgt_Pwd_OTPActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Handles only the resend link. The link is visible only after the previous timer has
     * finished or a failed resend cancelled it, so the new 180 s timer never runs alongside an
     * earlier one. The label is shown again because the earlier onFinish hid it.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvResendOtp) {
            if (UrlConstants.haveNetworkConnection(this)) {
                resendOTP resendOtpTask=new resendOTP(this,mobile);
               resendOtpTask.execute();
                // Hidden at once, before the new timer's first tick hides it again.
                tvresendOtp.setVisibility(View.GONE);
                timer = new CountDownTimer(180000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        tvTimeLeft.setText("seconds remaining: " + millisUntilFinished / 1000);
                        tvresendOtp.setVisibility(View.GONE);
                    }

                    // Unlike the first timer, this one leaves the OTP field's text in place when
                    // it ends.
                    public void onFinish() {
                        tvresendOtp.setVisibility(View.VISIBLE);
                        tvTimeLeft.setVisibility(View.GONE);
                    }
                };
                timer.start();
                tvTimeLeft.setVisibility(View.VISIBLE);
            } else Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks run in order, and the first failure sets its own field error and stops. The OTP must
     * be exactly 6 characters after trimming; the characters themselves are not checked to be
     * digits. Both passwords need at least 4 trimmed characters and must match after trimming,
     * and the click handler sends etPwd trimmed, as LoginActivity sends a password.
     */
    private boolean valid() {
        if (etOtp.getText().toString().trim().isEmpty()) {
            etOtp.setError("Enter OTP Please");
            return false;
        }
        if (etOtp.getText().toString().trim().length() != 6) {
            etOtp.setError("Enter 6 digit OTP Please");
            return false;
        } if (etPwd.getText().toString().trim().isEmpty()) {
            etPwd.setError("Please Enter Valid Password");
            return false;
        }   if (etPwd.getText().toString().trim().length() < 4) {
            etPwd.setError("Please Enter min four correctors");
            return false;
        }  if (etCnfrmPwd.getText().toString().trim().isEmpty()) {
            etCnfrmPwd.setError("Please Enter Valid Password");
            return false;
        }   if (etCnfrmPwd.getText().toString().trim().length() < 4) {
            etCnfrmPwd.setError("Please Enter min four correctors");
            return false;
        }  if (!etCnfrmPwd.getText().toString().trim().equals(etPwd.getText().toString().trim())) {
            etPwd.setError("Password did not match");
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(Frgt_Pwd_OTPActivity.this, LoginActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks that would otherwise update views of a destroyed
        // activity.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Posts mobile, new password and OTP to the reset endpoint; the background step returns
     * "success", "NO NETWORK", the server's message or a fixed connection-failure text, and
     * onPostExecute maps each to a screen action.
     */
    private class SendSetPwdData extends AsyncTask<String, String, String> {
        String pwd, mobile, otp;
        Activity context;
        User user;

        public SendSetPwdData(Frgt_Pwd_OTPActivity frgt_pwd_otpActivity, String pwd, String mobile, String otp) {
            this.context = frgt_pwd_otpActivity;
            this.pwd = pwd;
            this.mobile = mobile;
            this.otp = otp;
        }

        @Override
        protected void onPreExecute() {
            // From Lollipop on, the dialog takes the Material light alert theme; older devices get
            // the default one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                progressDialog = new ProgressDialog(context, android.R.style.Theme_Material_Light_Dialog_Alert);
            else
                progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("resetting password...");
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses the
            // dialog.
            progressDialog.setCancelable(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {

            // Connectivity is checked again on the worker thread; a missing connection skips the
            // request and returns "NO NETWORK".
            if (UrlConstants.haveNetworkConnection(context)) {



                try {
                    // Returned only when the response body comes back null.
                    String result = "Unable to connect Please try again later";

                    DefaultHttpClient httpClientData = new DefaultHttpClient();
                    HttpPost httpPostData = new HttpPost(UrlConstants.URL_RESET_PWD);
                    JSONObject jsonObjectPwd = new JSONObject();
                    // Request body example:
                    // {"mobile":"9876543210","password":"abcd","otp":"123456"}.
                    jsonObjectPwd.accumulate("mobile", mobile);
                    jsonObjectPwd.accumulate("password", pwd);
                    jsonObjectPwd.accumulate("otp", otp);
                    String json = "";
                    json = jsonObjectPwd.toString();
                    // the body holds the password, so only the URL is logged
                    Log.i("sendingdata ", " URL " + UrlConstants.URL_RESET_PWD);
                    StringEntity se = null;
                    // Encoded as UTF-8 so non-ASCII password characters reach the server intact.
                    se = new StringEntity(json, "UTF-8");

                    // set httpPost Entity
                    httpPostData.setEntity(se);

                    // Set some headers to inform server about the type of the content
                    httpPostData.setHeader("Content-type", "application/json");
                    HttpResponse responseData = httpClientData.execute(httpPostData);
                    String responseString = EntityUtils.toString(responseData.getEntity());
                    if (responseString != null) {
                        Log.i(" login result ", responseString.toString());
                        resultjson = new JSONObject(responseString);
                        // A reply without an integer "status" throws JSONException, which the
                        // catch below turns into the fixed failure text.
                        int status = resultjson.getInt("status");

                        // Only status 200 counts as success; any other status, 300 included,
                        // returns the server's "message" string, which onPostExecute then shows in
                        // the failure dialog.
                        if (status == 200) {
                            System.out.println("pwdresetData" + resultjson);
                            return "success";
                        } else if (status == 300)
                            result = resultjson.getString("message");
                        else
                            result = resultjson.getString("message");


                    }
                    return result;

                }
                catch (UnsupportedEncodingException e) {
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

                // Any exception from building, sending or parsing ends here, so the UI sees this
                // text rather than an error.
                return "Unable to connect Please Try again later";

            } else return "NO NETWORK";
        }


        /**
         * Runs on the main thread and matches on the string alone, so a server message equal to
         * "success" or "NO NETWORK", ignoring case, would be taken as that outcome.
         */
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            super.onPostExecute(result);
            if (result.equalsIgnoreCase("success")) {
                // On success the user goes to LoginActivity to sign in with the new password, and
                // this activity finishes so Back does not return here.
                intent = new Intent(Frgt_Pwd_OTPActivity.this, LoginActivity.class);
                Toast.makeText(Frgt_Pwd_OTPActivity.this, "Password reset successful,Please Login Again !", Toast.LENGTH_LONG).show();
                startActivity(intent);
                finish();
            } else if (result.equalsIgnoreCase("NO NETWORK"))
                Toast.makeText(Frgt_Pwd_OTPActivity.this, "No internet connection ", Toast.LENGTH_LONG).show();
            else {
                // Any other string, whether a server message or the fixed failure text, becomes
                // the dialog body; OK only closes it, leaving the fields filled for another try.
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    builder = new AlertDialog.Builder(Frgt_Pwd_OTPActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                else
                    builder = new AlertDialog.Builder(Frgt_Pwd_OTPActivity.this);
                builder.setTitle("Reset Password Failed");
                builder.setMessage(result);
                builder.setPositiveButton("OK", null);
                builder.show();

            }

        }

    }

    /**
     * Asks the server to send a new OTP to the given mobile number.
     */
    private class resendOTP extends AsyncTask<String, String, String> {
Activity context;String mobile;

        public resendOTP(Frgt_Pwd_OTPActivity frgt_pwd_otpActivity, String mobile) {
        this.context = frgt_pwd_otpActivity;
        this.mobile = mobile;
    }


        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                progressDialog = new ProgressDialog(context, android.R.style.Theme_Material_Light_Dialog_Alert);
            else
                progressDialog = new ProgressDialog( context);
            progressDialog.setMessage("sending request...");
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            progressDialog.setCancelable(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {
            // Same connectivity check as the reset task, returning "NO NETWORK" without a request.
            if (UrlConstants.haveNetworkConnection(context)) {
                try {
                    String result = "Unable to connect Please try again later";

                    DefaultHttpClient httpClientData = new DefaultHttpClient();
                    HttpPost httpPostData = new HttpPost(UrlConstants.URL_RESEND_OTP);
                    JSONObject jsonObjectRequestOtp = new JSONObject();
                    // The body carries only the mobile number, for example
                    // {"mobile":"9876543210"}.
                    jsonObjectRequestOtp.accumulate("mobile",mobile);
                    String json = "";
                    json = jsonObjectRequestOtp.toString();
                    Log.i("requesting OTP data ", json + " URL " + UrlConstants.URL_RESEND_OTP);
                    StringEntity se = null;

                    se = new StringEntity(json);

                    // set httpPost Entity
                    httpPostData.setEntity(se);

                    // Set some headers to inform server about the type of the content
                    httpPostData.setHeader("Content-type", "application/json");
                    HttpResponse responseData = httpClientData.execute(httpPostData);
                    String responseString = EntityUtils.toString(responseData.getEntity());
                    if (responseString != null) {
                        Log.i(" otp result ", responseString.toString());
                        resultjson = new JSONObject(responseString);
                        int status = resultjson.getInt("status");

                        // Same status rule as the reset task: 200 is success, and anything else
                        // returns the server's message.
                        if (status == 200) {
                            System.out.println("resendOtpresponce" + resultjson.toString());
                            return "success";
                        } else if (status == 300)
                            result = resultjson.getString("message");
                        else
                            result = resultjson.getString("message");


                    }
                    return result;

                }
                catch (UnsupportedEncodingException e) {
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
            } else return "NO NETWORK";
        }

        /**
         * On success nothing changes on screen, and the countdown started by the click keeps
         * running.
         */
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            super.onPostExecute(result);
            // A server message or a connection failure is shown, and resend is offered again at
            // once, since no OTP is on its way.
            if (!result.equalsIgnoreCase("success") && result.equalsIgnoreCase("NO NETWORK"))
                Toast.makeText(Frgt_Pwd_OTPActivity.this, "No internet connection ", Toast.LENGTH_LONG).show();
            else if (!result.equalsIgnoreCase("success")) {
                Toast.makeText(Frgt_Pwd_OTPActivity.this, result, Toast.LENGTH_LONG).show();
                timer.cancel();
                tvresendOtp.setVisibility(View.VISIBLE);
                tvTimeLeft.setVisibility(View.GONE);
            }

        }

    }
}
