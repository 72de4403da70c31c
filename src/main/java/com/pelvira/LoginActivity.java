/*
 * Signs a user in, or sends an already signed-in user straight on. onCreate checks the
 * PREVIOUSLY_STARTED_AMPS preference first and forwards to MainActivity when it is set; otherwise
 * it binds the form and builds a GoogleApiClient. The login button runs valid() and then a
 * SendLoginData task. Its background step posts the credentials and, on status 200, saves the
 * returned user through storeSession. Its UI step then sets the flag and opens MainActivity, or
 * shows a toast or a failure dialog. A Google result comes back in onActivityResult under
 * RC_SIGN_IN and is passed on to Actvity_GoogleLogin.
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
import android.preference.PreferenceManager;
import android.provider.Settings;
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
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.iid.FirebaseInstanceId;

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

/**
 * Launcher screen. A user already signed in (PREVIOUSLY_STARTED_AMPS) goes straight to
 * MainActivity. Otherwise it offers mobile + password login, registration, forgot password and
 * Google sign-up (which continues in Actvity_GoogleLogin with "GoogleName" and "GoogleEmail").
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * onActivityResult compares against this request code to pick out the Google sign-in result
     * from any other activity result.
     */
    private static final int RC_SIGN_IN = 9001;
    EditText etMobile, etPassword;
    Button btnLogin, btnGoogle;
    TextView tvRegister, tvForgotPassword;
    /**
     * One shared field serves every navigation below; each branch assigns a fresh Intent before
     * calling startActivity.
     */
    Intent intent;
    /**
     * Written on the background thread by SendLoginData.doInBackground with the parsed server
     * reply, and read only there.
     */
    JSONObject resultjson;
    /**
     * Assigned in onCreate before any listener is attached, so SendLoginData and storeSession can
     * rely on it being set.
     */
    SharedPreferences prefs;
    /**
     * Created in SendLoginData.onPreExecute and dismissed in its onPostExecute.
     */
    ProgressDialog progressDialog;
    /**
     * Built in onCreate; the Google button passes it to getSignInIntent.
     */
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation and the no-title feature are set before super.onCreate and setContentView.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Written true by OtpActivity and Actvity_GoogleLogin on sign-in, false on logout.
        if (prefs.getBoolean("PREVIOUSLY_STARTED_AMPS", false)) {
            // The return below stops the layout and view binding from running on an activity that
            // is already finishing, so no form is ever shown to a signed-in user.
            intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_login);
        etMobile = findViewById(R.id.etMobile);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        btnGoogle = findViewById(R.id.btnGoogle);
        tvRegister = findViewById(R.id.tvRegister);
        tvForgotPassword = findViewById(R.id.tvForgotPassword);
        btnLogin.setOnClickListener(this);
        btnGoogle.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
        // The keyboard starts hidden and only appears once a field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Configure sign-in to request the user's ID, email address, and basic profile.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Built from the options above, so the sign-in intent asks for the email along with the
        // basic profile.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    @Override
    public void onClick(View v) {
        // All four listeners set in onCreate point at this activity, so the view id decides the
        // action.
        switch (v.getId()) {
            case R.id.btnLogin:
                if (UrlConstants.haveNetworkConnection(this)) {
                    // When invalid, valid() has already put an error on the failing field.
                    if (valid()) {
                        // The values are trimmed, matching what valid() measured; ten digits
                        // followed by a space pass as length 10 and are sent without the space.
                        new SendLoginData(LoginActivity.this, etMobile.getText().toString().trim(),
                                etPassword.getText().toString().trim()).execute();
                    }
                } else {
                    Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tvRegister:
                // Registration and forgot password both finish this screen, so it is not kept
                // beneath them on the back stack.
                intent = new Intent(LoginActivity.this, RegistrationActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tvForgotPassword:
                intent = new Intent(LoginActivity.this, ActivityForgotPassword.class);
                startActivity(intent);
                finish();
                break;
            case R.id.btnGoogle:
                // The result is delivered to onActivityResult with RC_SIGN_IN.
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signInIntent, RC_SIGN_IN);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // A cancelled or failed flow also calls back; the null and isSuccess checks route it
            // to the toast instead of reading an account.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null && result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                // Only the display name and email are passed on. This screen is not finished, so
                // it stays beneath Actvity_GoogleLogin.
                intent = new Intent(LoginActivity.this, Actvity_GoogleLogin.class);
                intent.putExtra("GoogleName", account.getDisplayName());
                intent.putExtra("GoogleEmail", account.getEmail());
                startActivity(intent);
            } else {
                Toast.makeText(this, "Google sign in failed", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The trimmed mobile must be exactly 10 characters, as on registration, and the password at
     * least 4. Checks stop at the first failure.
     */
    private boolean valid() {
        // For example, "12345" has length 5, so this check fails and the password is never
        // examined.
        if (etMobile.getText().toString().trim().length() != 10) {
            etMobile.setError("Please Enter 10 digit Mobile Please");
            return false;
        }
        // For example, "abc" has length 3 and fails, while "abcd" passes.
        if (etPassword.getText().toString().trim().length() < 4) {
            etPassword.setError("Please Enter Valid Password");
            return false;
        }
        return true;
    }

    /**
     * Posts mobile, password, deviceId (FCM token) and uniqueDeviceId (ANDROID_ID) as JSON. It
     * returns "success", the server's message, "NO NETWORK" or a generic connect-failure text.
     */
    private class SendLoginData extends AsyncTask<String, String, String> {
        /**
         * Serves as the dialog's context and for the connectivity check in doInBackground.
         */
        Activity activity;
        String mobile;
        String password;

        public SendLoginData(LoginActivity loginActivity, String mobile, String password) {
            this.activity = loginActivity;
            this.mobile = mobile;
            this.password = password;
        }

        /**
         * Runs on the UI thread before doInBackground. Because the dialog is not cancelable, the
         * form cannot be used until onPostExecute dismisses it.
         */
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= 21) {
                progressDialog = new ProgressDialog(this.activity, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(this.activity);
            }
            progressDialog.setMessage("Authenticating...");
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            // Connectivity is checked again because it can change between the click and the moment
            // the task runs.
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {
                    // getToken() may be null (no token yet); a null value leaves the key out.
                    String deviceId = null;
                    try {
                        deviceId = FirebaseInstanceId.getInstance().getToken();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The ANDROID_ID is read through the application's content resolver.
                    String mobileId = Settings.Secure.getString(getApplication().getContentResolver(),
                            Settings.Secure.ANDROID_ID);

                    HttpClient client = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(UrlConstants.URL_LOGIN);
                    JSONObject jsonData = new JSONObject();
                    jsonData.accumulate("mobile", mobile);
                    jsonData.accumulate("password", password);
                    jsonData.accumulate("deviceId", deviceId);
                    jsonData.accumulate("uniqueDeviceId", mobileId);
                    String json = jsonData.toString();
                    Log.i("sending login data ", " URL " + UrlConstants.URL_LOGIN);
                    // The body is encoded as UTF-8 and labelled as JSON to match the payload built
                    // above.
                    httpPost.setEntity(new StringEntity(json, "UTF-8"));
                    httpPost.setHeader("Content-type", "application/json");
                    // execute blocks this background thread until the reply arrives, and toString
                    // reads the whole response body.
                    String json2 = EntityUtils.toString(client.execute(httpPost).getEntity());
                    if (json2 != null) {
                        resultjson = new JSONObject(json2);
                        // Success is taken from the "status" field in the body, not from the HTTP
                        // code. If the key is missing, getInt throws JSONException, which lands in
                        // the catches below.
                        int status = resultjson.getInt("status");
                        if (status == 200) {
                            User user = new User();
                            // Every key here is required. If any one is missing, the method throws
                            // before storeSession runs, so a 200 with an incomplete result is
                            // shown as the generic connect failure.
                            JSONObject result = resultjson.getJSONObject("result");
                            user.setId(result.getLong("id"));
                            user.setDeviceId(result.getString("deviceId"));
                            user.setName(result.getString("name"));
                            user.setMobile(result.getString("mobile"));
                            user.setEmail(result.getString("email"));
                            user.setPremium(result.getBoolean("isPremium"));
                            user.setSessionToken(result.getString("sessionToken"));
                            // The profile is saved here on the worker thread; the sign-in flag is
                            // set later, in onPostExecute on the UI thread.
                            storeSession(activity, user);
                            return "success";
                        } else {
                            // The server's message becomes the body of the Login Failed dialog.
                            return resultjson.getString("message");
                        }
                    } else {
                        return "Unable to connect Please try again later";
                    }
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                } catch (ClientProtocolException e2) {
                    e2.printStackTrace();
                } catch (IOException e3) {
                    e3.printStackTrace();
                } catch (JSONException e4) {
                    e4.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after any exception; onPostExecute shows this text in the failure
                // dialog.
                return "Unable to connect Please Try again later";
            }
            return "NO NETWORK";
        }

        /**
         * Runs on the UI thread. The dialog is dismissed first so that it closes in every branch
         * below.
         */
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            super.onPostExecute(result);
            AlertDialog.Builder builder;
            // Results are told apart by text alone. "success" in any letter case signs the user
            // in, "NO NETWORK" shows a toast, and any other string is shown as the failure
            // message.
            if (result.equalsIgnoreCase("success")) {
                Editor editor = prefs.edit();
                editor.putBoolean("PREVIOUSLY_STARTED_AMPS", Boolean.TRUE);
                // commit writes synchronously, so the flag is stored before MainActivity starts,
                // and the next launch skips the form.
                editor.commit();
                intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else if (result.equalsIgnoreCase("NO NETWORK")) {
                Toast.makeText(LoginActivity.this, "No internet connection ", Toast.LENGTH_LONG).show();
            } else {
                if (Build.VERSION.SDK_INT >= 21) {
                    builder = new AlertDialog.Builder(LoginActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(LoginActivity.this);
                }
                builder.setTitle("Login Failed");
                builder.setMessage(result);
                // A null listener means OK only closes the dialog and leaves the user on the form.
                builder.setPositiveButton("OK", null);
                builder.show();
            }
        }
    }

    /**
     * Writes the user under the same keys as OtpActivity, so the rest of the app reads the
     * session the same way whichever screen signed the user in.
     */
    private void storeSession(Activity activity, User user) {
        // Called from doInBackground, so commit's synchronous disk write happens off the UI
        // thread.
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
