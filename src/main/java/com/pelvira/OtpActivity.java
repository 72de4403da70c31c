/*
 * Verifies a one-time password for a mobile number and, on success, stores the returned user
 * profile and opens the main screen. On creation it reads the saved session token and the
 * "mobileNo" extra, then starts a three-minute countdown that keeps the resend link hidden until
 * it ends. The submit button posts the session token and the typed code on a background task; the
 * resend link posts the mobile number and restarts the countdown. Both tasks share the activity's
 * progressDialog and resultjson fields and return plain strings, which their onPostExecute turns
 * into navigation, a toast or a dialog.
 */
package com.pelvira;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class OtpActivity extends AppCompatActivity implements View.OnClickListener {
    Button btnLogin;
    EditText etOtp;
    Intent intent;
    /**
     * Last parsed server reply, written by whichever background task ran last, from its worker
     * thread.
     */
    JSONObject resultjson;
    /**
     * Read from preferences in onCreate and sent unchanged with the OTP; it is null when no token
     * was saved.
     */
    String sessiontoken;
    SharedPreferences prefs;
    /**
     * A single dialog shared by both tasks: each onPreExecute replaces it and each onPostExecute
     * dismisses whichever one is current.
     */
    ProgressDialog progressDialog;
    String mobileNumber;
    String smsSender;
    TextView tvTimeLeft, tvresendOtp;
    String message;
    /**
     * The countdown that currently drives the time label; replaced on each resend, cancelled after
     * a failed resend and in onDestroy.
     */
    CountDownTimer timer;

    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Window features have to be requested before any content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_otp);
        etOtp = findViewById(R.id.etOtp);
        btnLogin = findViewById(R.id.btnOtp);
        tvTimeLeft=findViewById(R.id.tvTimeleft);

        tvresendOtp=findViewById(R.id.tvResendOtp);
        tvresendOtp.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Set here, before any task can run, because storeSession and the login result handler
        // both write through it.
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        sessiontoken = prefs.getString("user_session_token", null);
        mobileNumber=getIntent().getStringExtra("mobileNo");
        System.out.println("MobileForRegistrationIs"+mobileNumber);

        // 180000 ms in total with a tick every 1000 ms; integer division gives whole seconds, e.g.
        // 179500 / 1000 shows 179, and each tick keeps the resend link hidden.
        timer = new CountDownTimer(180000, 1000) {
            public void onTick(long millisUntilFinished) {
                tvTimeLeft.setText("seconds remaining: " + millisUntilFinished / 1000);
                tvresendOtp.setVisibility(View.GONE);
            }
            // When time runs out, the typed code is cleared, the resend link shown and the time
            // label hidden.
            public void onFinish() {
                etOtp.getText().clear();
                tvresendOtp.setVisibility(View.VISIBLE);
                tvTimeLeft.setVisibility(View.GONE);

            }
        }.start();
    }

    public void onClick(View view) {
        switch (view.getId()) {

            // The network check comes first, then the length check; the request starts only when
            // both pass.
            case R.id.btnOtp:
                if (UrlConstants.haveNetworkConnection(this)) {
                    if (valid()) {
                        // The code is sent exactly as typed, without trimming.
                        new SendLoginData(OtpActivity.this, etOtp.getText().toString(), sessiontoken).execute();
                    } else {
                        etOtp.setError("Please enter correct 6 digit OTP");
                    }
                } else {
                    Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tvResendOtp:
                if (UrlConstants.haveNetworkConnection(this)) {
                    new resendOTP(OtpActivity.this,mobileNumber).execute();
                    // Resend becomes visible only when the previous countdown has finished or a
                    // failed resend cancelled it, so only one countdown drives the label at a time.
                    tvresendOtp.setVisibility(View.GONE);

                    // Unlike the first countdown, this one leaves the typed code in place when it
                    // finishes.
                    timer = new CountDownTimer(180000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            tvTimeLeft.setText("seconds remaining: " + millisUntilFinished / 1000);
                            tvresendOtp.setVisibility(View.GONE);
                        }
                        public void onFinish() {
                            tvresendOtp.setVisibility(View.VISIBLE);
                            tvTimeLeft.setVisibility(View.GONE);
                        }
                    }.start();
                    // The label is shown again because an earlier finish or a failed resend hid
                    // it.
                    tvTimeLeft.setVisibility(View.VISIBLE);
                }else {
                    Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks from touching the views of a destroyed activity; onCreate always
        // assigns timer, so it is set here.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Fails when the text is blank after trimming or has fewer than five characters untrimmed, so
     * "1234" and "   " fail while "12345" and " 12 " pass; it does not check for digits.
     */
    private boolean valid() {
        if (((etOtp.getText().toString().trim().isEmpty())) || (etOtp.getText().toString().length() < 5)) {
            etOtp.setError("Please enter correct 6 digit OTP");
            return false;
        }
        return true;
    }

    /**
     * Posts the OTP with the session token and, on status 200, saves the returned user before
     * reporting "success".
     */
    private class SendLoginData extends AsyncTask<String, String, String> {
        String otp;
        String sessionToken;
        Activity activity;

        public SendLoginData(OtpActivity otpActivity, String otp, String sessionToken) {
            this.activity = otpActivity;
            this.otp = otp;
            this.sessionToken = sessionToken;
        }

        protected void onPreExecute() {
            // The Material dialog theme exists only from Lollipop on, so older devices get the
            // default dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(this.activity, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(this.activity);
            }
            progressDialog.setMessage("Authenticating...");
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            // Not cancelable, so the user waits for the request to finish.
            progressDialog.setCancelable(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        /**
         * Returns "success", a server message, a fixed connection error or "NO NETWORK";
         * onPostExecute tells these apart by comparing the strings while ignoring case.
         */
        protected String doInBackground(String... params) {
            // Checked again because the connection can drop between the tap and this worker
            // thread.
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(UrlConstants.URL_OTP);
                    JSONObject jsonData = new JSONObject();
                    jsonData.accumulate("sessionToken", sessionToken);
                    jsonData.accumulate("otp", otp);
                    String json = jsonData.toString();
                    Log.i("sending OTP data ", " URL " + UrlConstants.URL_OTP);
                    httpPost.setEntity(new StringEntity(json));
                    httpPost.setHeader("Content-type", "application/json");
                    // The whole reply body is read as a string; an exception from the request, the
                    // JSON parse or a missing key is caught below and turned into the fixed error.
                    String response = EntityUtils.toString(client.execute(httpPost).getEntity());
                    if (response != null) {
                        resultjson = new JSONObject(response);
                        int status = resultjson.getInt("status");
                        // All seven fields under "result" must be present; a missing one throws
                        // before storeSession, so nothing is saved.
                        if (status == 200) {
                            User user = new User();
                            JSONObject resultObj = new JSONObject();
                            JSONObject result = resultjson.getJSONObject("result");
                            user.setId(result.getLong("id"));
                            user.setDeviceId(result.getString("deviceId"));
                            user.setName(result.getString("name"));
                            user.setMobile(result.getString("mobile"));
                            user.setEmail(result.getString("email"));
                            user.setPremium(result.getBoolean("isPremium"));
                            user.setSessionToken(result.getString("sessionToken"));
                            // commit writes synchronously before "success" is returned, so the
                            // main screen finds the new session already stored.
                            storeSession(activity, user);
                            return "success";
                        } else if (status == 300) {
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
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only after one of the exceptions above was caught.
                return "Unable to connect Please Try again later";
            }
            return "NO NETWORK";
        }

        protected void onPostExecute(String result) {
            // The shared dialog is dismissed first, whatever the outcome.
            OtpActivity.this.progressDialog.dismiss();
            super.onPostExecute(result);
            AlertDialog.Builder builder;
            if (result.equalsIgnoreCase("success")) {
                Editor editor = prefs.edit();
                // Recorded only after a successful login, once the session keys are stored.
                editor.putBoolean("PREVIOUSLY_STARTED_AMPS", Boolean.TRUE);
                editor.commit();
                intent = new Intent(OtpActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing removes this screen, so going back from the main screen does not
                // return to OTP entry.
                finish();
            } else if (result.equalsIgnoreCase("NO NETWORK")) {
                Toast.makeText(OtpActivity.this, "No internet connection ", Toast.LENGTH_LONG).show();
            } else {
                // Server messages and the fixed connection error are shown in a "Login Failed"
                // dialog with a single OK button.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(OtpActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(OtpActivity.this);
                }
                builder.setTitle("Login Failed");
                builder.setMessage(result);
                builder.setPositiveButton("OK", null);
                builder.show();
            }
        }
    }
    /**
     * Asks the server to send a new code to the mobile number; a 200 reply changes nothing except
     * returning "success".
     */
    private class resendOTP extends AsyncTask<String, String, String> {
        Activity activity;
        String mobile;

        public resendOTP(OtpActivity otpActivity, String mobile) {
            this.activity = otpActivity;
            this.mobile = mobile;
        }

        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(this.activity, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(this.activity);
            }
            progressDialog.setMessage("Sending OTP request...");
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            progressDialog.setCancelable(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        /**
         * Yields the same four kinds of result string as the login task.
         */
        protected String doInBackground(String... params) {
            if (UrlConstants.haveNetworkConnection(this.activity)) {
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(UrlConstants.URL_RESEND_OTP);
                    JSONObject jsonData = new JSONObject();
                    jsonData.accumulate("mobile", mobile);
                    String json = jsonData.toString();
                    Log.i("requesting OTP data ", json + " URL " + UrlConstants.URL_RESEND_OTP);
                    httpPost.setEntity(new StringEntity(json));
                    httpPost.setHeader("Content-type", "application/json");
                    String response = EntityUtils.toString(client.execute(httpPost).getEntity());
                    if (response != null) {
                        Log.i(" otp result ", response.toString());
                        resultjson = new JSONObject(response);
                        int status = resultjson.getInt("status");
                        if (status == 200) {
                            System.out.println("resendOtpresponce"+resultjson.toString());
                            return "success";
                        } else if (status == 300) {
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
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "Unable to connect Please Try again later";
            }
            return "NO NETWORK";
        }

        /**
         * On "success", and on "NO NETWORK" apart from the toast, the countdown started by the tap
         * keeps running.
         */
        protected void onPostExecute(String result) {
            OtpActivity.this.progressDialog.dismiss();
            super.onPostExecute(result);
            // A server message or a connection failure is shown, and resend is offered again at
            // once, since no OTP is on its way.
            if (!result.equalsIgnoreCase("success") && result.equalsIgnoreCase("NO NETWORK")) {
                Toast.makeText(OtpActivity.this, "No internet connection ", Toast.LENGTH_LONG).show();
            } else if (!result.equalsIgnoreCase("success")) {
                Toast.makeText(OtpActivity.this, result, Toast.LENGTH_LONG).show();
                // Cancelling keeps a later tick from hiding the link that is shown just below.
                timer.cancel();
                tvresendOtp.setVisibility(View.VISIBLE);
                tvTimeLeft.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes six user fields to the default preferences in one commit; user_session_token replaces
     * the token read in onCreate, and the device id is not saved.
     */
    private void storeSession(Activity activity, User user) {
        Editor editor = prefs.edit();
        editor.putString("user_name", user.getName());
        editor.putString("user_email", user.getEmail());
        editor.putString("user_mobile", user.getMobile());
        editor.putBoolean("user_premium", user.isPremium());
        editor.putString("user_session_token", user.getSessionToken());
        editor.putLong("user_id", user.getId());
        editor.commit();
    }
}
