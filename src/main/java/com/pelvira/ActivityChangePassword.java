/*
 * Lets a signed-in user replace their password. onCreate wires the toolbar, three password fields
 * and the submit button, and reads the stored session token from default shared preferences. A
 * click runs the network check and valid(), and only when both pass starts SendNewPassword with
 * the current password, the trimmed new password and that token. The task shows a blocking
 * progress dialog, posts the three values as JSON on a background thread and maps the server's
 * status to a result string. onPostExecute turns that string into navigation to MainActivity, a
 * toast or an error dialog.
 */
package com.pelvira;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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

public class ActivityChangePassword extends AppCompatActivity implements View.OnClickListener {

    /**
     * Input fields in order: current password, new password and its retyped copy; valid() checks
     * them in that same order.
     */
    EditText etExistingPwd,etNewPwd,etRetypePwd;
    Button btnChangePwd;
    Intent intent;
    /**
     * Parsed server reply, written by the background task in doInBackground.
     */
    JSONObject resultjson;
    ProgressDialog progressDialog;
    /**
     * Session token read once in onCreate, null when the preferences hold no "user_session_token"
     * entry, and handed to each SendNewPassword.
     */
    String sessiontoken;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Window features must be requested before content is added, so these calls come before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Change Password");
        // The toolbar's up arrow just closes this screen, returning to whichever activity launched
        // it.
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnChangePwd = (Button) findViewById(R.id.btnSetPassword);
        etExistingPwd = (EditText) findViewById(R.id.etExistingPwd);
        etNewPwd = (EditText) findViewById(R.id.etpwd);
        etRetypePwd = (EditText) findViewById(R.id.etCnfrmPwd);

        btnChangePwd.setOnClickListener(this);

        // Keeps the soft keyboard closed when the screen opens, until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        sessiontoken = prefs.getString("user_session_token", null);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btnSetPassword:

                System.out.println("call method");

                // Network availability is checked before validation, so with no connection the
                // fields are not validated and only the toast appears.
                if (UrlConstants.haveNetworkConnection(this)) {
                    if (!valid()) {
                    } else {
                        // The current password is sent as typed while the new one is trimmed,
                        // matching how valid() compared the new and retyped values.
                        new SendNewPassword(ActivityChangePassword.this, etExistingPwd.getText().toString(),
                                etNewPwd.getText().toString().trim(),sessiontoken).execute();
                    }
                } else {

                    Toast.makeText(ActivityChangePassword.this, "No Internet Connection", Toast.LENGTH_LONG).show();

                }
                break;


        }

    }
    /**
     * Checks the fields in order and stops at the first failure, setting an error on that field
     * only and returning false. For example a current password of "ab" trims to length 2, fails
     * the four-character rule, and the new-password fields are never examined. Every check trims
     * first, so "  abc  " counts as three characters.
     */
    private boolean valid() {
        if (etExistingPwd.getText().toString().trim().isEmpty()) {
            etExistingPwd.setError("Please Enter Valid Password");
            return false;
        }
            else  if(etExistingPwd.getText().toString().trim().length()<4){
                etExistingPwd.setError("Please Enter min four correctors");
                return false;
            }else if (etNewPwd.getText().toString().trim().isEmpty()) {
            etNewPwd.setError("Please Enter Valid Password");
            return false;}else  if(etNewPwd.getText().toString().trim().length()<4){
            etNewPwd.setError("Please Enter min four correctors");
            return false;
        }
            else if(!etRetypePwd.getText().toString().trim().equals(etNewPwd.getText().toString().trim())){
                etRetypePwd.setError("Password did not match");
                return false;
            }
            else {

            return true;}
    }
    private class SendNewPassword extends AsyncTask<String, String, String> {


        /**
         * Activity used as the dialog context and for the network check; the dialog itself lives
         * in the outer activity's progressDialog field.
         */
        Activity context;
        String sessiontoken;
        User user;
        String pwd,newpwd;

        public SendNewPassword(ActivityChangePassword changePasswordActivity, String pwd, String newpwd, String sessiontoken) {
            context = changePasswordActivity;
            this.pwd = pwd;
            this.newpwd = newpwd;
            this.sessiontoken = sessiontoken;

        }

        @Override
        protected void onPreExecute() {
            // On API 21 and later the dialog uses the platform Material light alert theme; older
            // devices get the default dialog style.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                progressDialog = new ProgressDialog(context, android.R.style.Theme_Material_Light_Dialog_Alert);}
            else{ progressDialog = new ProgressDialog(context);}

            progressDialog.setMessage("resetting password...");
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(
                    R.drawable.progressbar));
            // Not cancelable, so the user cannot dismiss the dialog while the request is in
            // flight; onPostExecute dismisses it.
            progressDialog.setCancelable(false);

            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... uri) {



            // Connectivity is checked again on the worker thread because it can change between the
            // click and the task starting; without it the task returns "NO NETWORK", which
            // onPostExecute shows as a toast.
            if (UrlConstants.haveNetworkConnection(context)) {
                try {
                    DefaultHttpClient httpclient = new DefaultHttpClient();

                    HttpPost httppost = new HttpPost(UrlConstants.URL_CHANGE_PWD);

                    // The request body is a JSON object with the keys "password", "newPassword"
                    // and "sessionToken", posted to the change-password URL.
                    JSONObject data = new JSONObject();

                    data.accumulate("password", pwd);
                    data.accumulate("newPassword", newpwd);
                    data.accumulate("sessionToken", sessiontoken);

                    String userJson = data.toString();
                    Log.i("sendingDataChangePwd"," URL "+UrlConstants.URL_RESET_PWD);
                    // The body is encoded as UTF-8, so non-ASCII password characters reach the
                    // server intact.
                    httppost.setEntity(new StringEntity(userJson, "UTF-8"));
                    httppost.setHeader("Content-type", "application/json");

                    HttpResponse response = httpclient.execute(httppost);

                    String serverRes = EntityUtils
                            .toString(response.getEntity());
                    if (serverRes != null) {
                        Log.i(" login result ", serverRes.toString());
                        resultjson = new JSONObject(serverRes);
                        // Success is decided by the "status" field inside the JSON body, not by
                        // the HTTP code; a body without "status" throws JSONException and ends in
                        // the generic retry message.
                        int status = resultjson.getInt("status");
                        String message = "";
                        // Only 200 maps to "success"; every other status, 300 included, returns
                        // the server's "message" text, which onPostExecute shows in the failure
                        // dialog.
                        if (status == 200) {
                            System.out.println("pwdresetData"+resultjson);
                            return "success";


                        } else if (status == 300) {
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
                // Reached only after one of the catches above ran, so any network, encoding or
                // parsing exception becomes this one message.
                return "Unable to connect Please Try again later";

            } else {
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            super.onPostExecute(result);

            // Compared case-insensitively against the two markers set by doInBackground; any other
            // text is treated as a server or connection error message.
            if (result.equalsIgnoreCase("success")) {

                // On success the user goes to MainActivity and this screen is finished, so back
                // does not return to the form.
                intent = new Intent(ActivityChangePassword.this, MainActivity.class);
                startActivity(intent);
                finish();
                Toast.makeText(ActivityChangePassword.this,"Success! New password will be active from your next login",Toast.LENGTH_LONG).show();


            }

            else if(result.equalsIgnoreCase("NO NETWORK")){
                Toast.makeText(ActivityChangePassword.this,"No internet connection ",Toast.LENGTH_LONG).show();
            } else {
                android.app.AlertDialog.Builder dialog;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dialog = new android.app.AlertDialog.Builder(ActivityChangePassword.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    dialog = new android.app.AlertDialog.Builder(ActivityChangePassword.this);
                }
                dialog.setTitle("Reset Password Failed");
                dialog.setMessage(result);
                dialog.setPositiveButton("OK", null);
                dialog.show();

            }

        }
    }

}
