/*
 * Completes a sign-up: it takes a name and an email from the launching intent's extras, asks the
 * user for a ten-digit mobile number and for a district and taluka picked from two list dialogs,
 * and posts all of it as JSON to a registration endpoint. The district list, and each district's
 * taluka list, come from a bundled raw JSON array of objects with a "name" string and a "tahasil"
 * array. The register button validates the form, builds a User that also carries the ANDROID_ID
 * and the Firebase token, and runs SendRegisterDataOfGoogle off the main thread. That task writes
 * the returned user into default shared preferences through storeSession and sets
 * googlemobileNumber, which its onPostExecute reads before opening MainActivity; a failure shows a
 * toast or an alert with the server's message. The taluka field stays hidden until a district is
 * chosen, because only a district pick fills the taluka list.
 */
package com.pelvira;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvira.bean.User;
import com.pelvira.utils.UrlConstants;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Actvity_GoogleLogin extends AppCompatActivity implements View.OnClickListener {
    TextView tvDistrict, tvTaluka;
    Button btnRegister;
    EditText etMobile;
    SharedPreferences prefs;
    /**
     * Both dialogs are built once in onCreate and reused on every tap, so their list contents
     * persist between openings.
     */
    Dialog districtDialog=null,talukaDialog=null;
    ListView districtListview,talukaListview;
    Intent intent;
    /**
     * Holds the parsed server reply; it is written on the background thread in doInBackground.
     */
    JSONObject resultjson;
    User userDetails;
    /**
     * Shared between the task's onPreExecute, which creates and shows it, and onPostExecute, which
     * dismisses it.
     */
    ProgressDialog progressDialog;
    String GoogleName,GoogleEmail;
    /**
     * Set in doInBackground from the server's "result" object and read afterwards in
     * onPostExecute, which runs after doInBackground returns.
     */
    String googlemobileNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so these calls come before
        // setContentView.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_google_login);
        btnRegister= findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener( this);
        tvDistrict= findViewById(R.id.tvDistrict);
        tvTaluka = findViewById(R.id.tvTaluka);
        etMobile= findViewById(R.id.etMobile);
        tvDistrict.setOnClickListener(this);
        tvTaluka.setOnClickListener(this);
        // Keeps the soft keyboard closed when the screen opens, even though etMobile can take
        // focus.
        Actvity_GoogleLogin.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        tvTaluka.setVisibility(View.GONE);
        // getStringExtra returns null when an extra is absent, and that null is carried unchanged
        // into the User and the request.
        GoogleName = getIntent().getStringExtra("GoogleName");
        GoogleEmail = getIntent().getStringExtra("GoogleEmail");

        System.out.println("gName"+GoogleName+"gEmail"+GoogleEmail);
        //get district
        districtDialog = new Dialog(this);
        districtDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        districtDialog.setContentView(R.layout.district_list_dialog);
        districtDialog.setCancelable(true);
        districtListview = (ListView) districtDialog.findViewById(R.id.districtListview);

        //talukaDialog
        talukaDialog = new Dialog(this);
        talukaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        talukaDialog.setContentView(R.layout.district_list_dialog);
        talukaDialog.setCancelable(true);
        talukaListview = (ListView) talukaDialog.findViewById(R.id.districtListview);
        //to get district
        InputStream inputStream = getResources().openRawResource(R.raw.districts);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        int i;
        try {
            i = inputStream.read();
            while (i != -1) {
                byteArrayOutputStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // ByteArrayOutputStream.toString decodes with the platform default charset.
            JSONArray jsonArray = new JSONArray(byteArrayOutputStream.toString());
            ArrayList<String> districtList = new ArrayList<String>();
            ArrayList<String> talukaList = new ArrayList<String>();
            //displaying Districts
            for (int j = 0; j < jsonArray.length(); j++) {
                districtList.add(jsonArray.getJSONObject(j).getString("name"));
            }
            final ArrayAdapter<String> districtAdepter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, districtList);
            districtListview.setAdapter(districtAdepter);

            //on district click
            districtListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The district is looked up by position in districtList, which matches the
                        // adapter's rows.
                        String s = districtList.get(position);
                        tvDistrict.setText(s);
                        districtDialog.dismiss();
                        //dispaly taluka
                        talukaList.clear();
                        for (int k = 0; k < jsonArray.length(); k++) {
                            // Matches the chosen name against every entry, ignoring case; for
                            // example, picking the row at position 2 scans all entries and appends
                            // each string from the "tahasil" array of the entry whose name equals
                            // it. If two entries had the same name, both their lists would be
                            // appended.
                            if (districtList.get(position).equalsIgnoreCase(jsonArray.getJSONObject(k).getString("name"))) {
                                for (int l = 0; l < jsonArray.getJSONObject(k).getJSONArray("tahasil").length(); l++) {
                                    talukaList.add(jsonArray.getJSONObject(k).getJSONArray("tahasil").get(l).toString());
                                }
                                final ArrayAdapter<String> talukaAdepter = new ArrayAdapter<String>(Actvity_GoogleLogin.this, android.R.layout.simple_list_item_1, talukaList);
                                talukaListview.setAdapter(talukaAdepter);
                                tvTaluka.setVisibility(View.VISIBLE);
                                // Resetting the text to the placeholder forces a fresh taluka
                                // choice, because valid() rejects "Taluka".
                                tvTaluka.setText("Taluka");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            //on taluka click
            talukaListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        String s = talukaList.get(position);
                        tvTaluka.setText(s);
                        talukaDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(Actvity_GoogleLogin.this,"Unable to process please try afain later",Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDistrict:
                districtDialog.show();
                break;
            case R.id.tvTaluka:
                talukaDialog.show();
                break;
            case R.id.btnRegister:
                // Nothing is validated or sent without a connection; the user only gets the toast
                // in the else branch.
                if (UrlConstants.haveNetworkConnection(Actvity_GoogleLogin.this)) {
                    if (valid()) {

                        // ANDROID_ID is sent as "uniqueDeviceId", while the Firebase token below
                        // is sent as "deviceId".
                        String mobileIdd = Settings.Secure.getString(
                                getApplication().getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        System.out.println("mobileIdd"+mobileIdd);

                            String deviceId =  FirebaseInstanceId.getInstance().getToken();
                            userDetails=new User();
                            userDetails.setName(GoogleName);
                            // The mobile number is trimmed here just as valid() trims it, so the
                            // value sent is the value that was checked.
                            userDetails.setMobile(etMobile.getText().toString().trim());
                            userDetails.setEmail(GoogleEmail);
                            userDetails.setDistrict(tvDistrict.getText().toString());
                            userDetails.setTaluka(tvTaluka.getText().toString());
                            userDetails.setMobileId(mobileIdd);
                            userDetails.setDeviceId(deviceId);
                            System.out.println("regDataGoogle"+GoogleName +" Mbl "+etMobile.getText().toString() +" email "+GoogleEmail +" dist "+tvDistrict.getText().toString() +" tal "+tvTaluka.getText().toString());
                            // The task receives this activity and the assembled User; its result
                            // string decides what onPostExecute does.
                            new SendRegisterDataOfGoogle(Actvity_GoogleLogin.this,userDetails).execute();


                    }
                }else {
                    Toast.makeText(Actvity_GoogleLogin.this,"No Internet Connection",Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

    /**
     * Runs the checks in order, and the first failure puts an error on its view and returns false.
     * Checks on the mobile number use the trimmed text: it must be exactly 10 characters and must
     * not start with "123" or "012". For example, " 0123456789 " trims to ten characters and
     * passes the length checks but fails on the "012" prefix, and "98765 43210" is 11 characters
     * because its inner space stays, so it fails the "> 10" check.
     */
    private boolean valid() {
        if (etMobile.getText().toString().trim().isEmpty()){
            etMobile.setError("Please Enter Mobile Please");
            return false;
        }else if (etMobile.getText().toString().trim().length() < 10){
            etMobile.setError("Please Enter 10 digit Mobile Please");
            return false;
        }else if (etMobile.getText().toString().trim().length() > 10){
            etMobile.setError("Please Enter only 10 digit valid Mobile Please");
            return false;
        }else if (etMobile.getText().toString().trim().startsWith("123")) {
            etMobile.setError("Please Enter valid Mobile Please");
            return false;
        } else if (etMobile.getText().toString().trim().startsWith("012")) {
            etMobile.setError("Please Enter valid Mobile Please");
            return false;
        }else if (tvDistrict.getText().toString().isEmpty() || tvDistrict.getText().toString().equalsIgnoreCase("District")) {
            tvDistrict.setError("Please select District");
            return false;
        }else if (tvTaluka.getText().toString().isEmpty() || tvTaluka.getText().toString().equalsIgnoreCase("Taluka")) {
            tvTaluka.setError("Please select Taluka");
            return false;
        }
        return true;
    }

    /**
     * An inner, non-static class, so it reads and writes the activity's prefs, progressDialog,
     * resultjson and googlemobileNumber directly. doInBackground returns "success", "NO NETWORK"
     * or a message meant for the user, and onPostExecute branches on that string.
     */
    private class SendRegisterDataOfGoogle extends AsyncTask<String, String, String> {

        Activity activity;
        User user;
        public SendRegisterDataOfGoogle(Actvity_GoogleLogin actvity_google_login, User userDetails) {
            this.activity = actvity_google_login;
            this.user = userDetails;
        }

        @Override
        protected void onPreExecute() {
            // Uses the Material light alert theme on API 21 and above, and the default dialog
            // style below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(activity);
            }
            progressDialog.setMessage("Signing in...");
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            // Not cancelable, so the user cannot dismiss the spinner while the request is running.
            progressDialog.setCancelable(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The connection is checked again here; without one, the "NO NETWORK" result makes
            // onPostExecute show a toast instead of an alert.
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(UrlConstants.URL_GOOGLE_REGISTER);
                    String json = "";
                    // 3. build jsonObject
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.accumulate("name", user.getName());
                    jsonObject.accumulate("mobile", user.getMobile());
                    jsonObject.accumulate("email", user.getEmail());
                    jsonObject.accumulate("deviceId",user.getDeviceId());
                    jsonObject.accumulate("district", user.getDistrict());
                    jsonObject.accumulate("taluka", user.getTaluka());
                    jsonObject.accumulate("uniqueDeviceId", user.getMobileId());

                    // 4. convert JSONObject to JSON to String
                    json = jsonObject.toString();

                    System.out.println("sending registration data "+json);

                    // 5. set json to StringEntity
                    StringEntity se = new StringEntity(json, "UTF-8");

                    // 6. set httpPost Entity
                    httppost.setEntity(se);

                    // 7. Set some headers to inform server about the type of the content
                    httppost.setHeader("Content-type", "application/json");

                    // 8. Execute POST request to the given URL
                    HttpResponse httpResponse = httpclient.execute(httppost);

                    // 9. read the response body as a string
                    HttpEntity httpEntity = httpResponse.getEntity();
                    // Reads the whole response body as one string before it is parsed.
                    String result = EntityUtils.toString(httpEntity);

                    if (result != null) {
                        Log.i(" register result ", "received " + result.length() + " chars");
                        resultjson = new JSONObject(result);
                        // The reply must hold an integer "status"; a missing key or a non-JSON
                        // body throws and falls through to the generic message below.
                        int status = resultjson.getInt("status");
                        if (status == 200) {
                            // This local User holds the server's copy of the record and is the one
                            // written to preferences, not the object that was sent.
                            User user=new User();
                            JSONObject resultData=new JSONObject();
                            resultData = resultjson.getJSONObject("result");
                            System.out.println("data of registeration received");
                            user.setId(resultData.getLong("id"));
                            user.setDeviceId(resultData.getString("deviceId"));
                            user.setName(resultData.getString("name"));
                            user.setMobile(resultData.getString("mobile"));
                            user.setEmail(resultData.getString("email"));
                            user.setPremium(resultData.getBoolean("isPremium"));
                            user.setSessionToken(resultData.getString("sessionToken"));
                            System.out.println("Logindata");
                            // Runs on the background thread, and the commit inside finishes
                            // writing before "success" is returned.
                            storeSession(activity, user);
                            JSONObject resultDataMbl=new JSONObject();
                            resultDataMbl = resultjson.getJSONObject("result");
                            // The mobile number is read again from the same "result" object so
                            // onPostExecute can save it and pass it to MainActivity.
                            googlemobileNumber = resultDataMbl.getString("mobile");
                            System.out.println("mobile"+googlemobileNumber);
                            return "success";
                        } else if (status == 300) {
                            return resultjson.getString("message");
                        } else

                            return resultjson.getString("message");
                    } else
                        return "Unable to connect Please try again later";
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
                // Reached after any caught exception, so every kind of failure shows the same
                // alert text.
                return "Unable to connect Please Try again later";
            } else
                return "NO NETWORK";
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is dismissed before branching, so it closes on success and on failure
            // alike.
            progressDialog.dismiss();
            super.onPostExecute(result);
                    if (result.equalsIgnoreCase("success")) {
                        // Records a boolean flag and the mobile number returned by the server in
                        // the same default preferences that storeSession wrote to.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("PREVIOUSLY_STARTED_AMPS", Boolean.TRUE);
                        editor.putString("GoogleMobile",googlemobileNumber);
                        editor.commit();
                        intent = new Intent(Actvity_GoogleLogin.this, MainActivity.class);
                        intent.putExtra("GoogleMobile",googlemobileNumber);
                        // finish removes this screen, so pressing back in MainActivity does not
                        // return to the form.
                        startActivity(intent);
                        finish();
                    } else {
                        if (result.equalsIgnoreCase("NO NETWORK")) {
                            Toast.makeText(Actvity_GoogleLogin.this, "No internet connection ", Toast.LENGTH_LONG).show();
                        } else {
                            // Any other result is shown in an alert whose OK button has no
                            // listener and only closes it.
                            AlertDialog.Builder builder;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                builder = new AlertDialog.Builder(Actvity_GoogleLogin.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                            } else {
                                builder = new AlertDialog.Builder(Actvity_GoogleLogin.this);
                            }
                            builder.setTitle("Registration Failed")
                                    .setMessage(result)
                                    .setPositiveButton("OK", null)
                                    .show();
                        }
                    }
                }
            }

    /**
     * Writes six user fields from the server reply under fixed keys, storing the id as a long;
     * commit writes them synchronously.
     */
    private void storeSession(Activity activity, User user) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("user_name", user.getName());
        editor.putString("user_email", user.getEmail());
        editor.putString("user_mobile", user.getMobile());
        editor.putBoolean("user_premium", user.isPremium());
        editor.putString("user_session_token", user.getSessionToken());
        editor.putLong("user_id", user.getId());
        editor.commit();
    }
}
