/*
 * Collects a new user's name, mobile, email, password, district and taluka, validates them, and
 * posts them as JSON to a registration endpoint. onCreate builds two picker dialogs from a bundled
 * JSON list of districts, each carrying its tahasil names, and choosing a district refills and
 * reveals the taluka picker. The register click checks connectivity, runs valid() and requires the
 * terms checkbox before starting SendRegisterData in the background. That task stores the returned
 * session token in default shared preferences and on success opens OtpActivity with the mobile
 * number; otherwise it shows the server's message or a connection error.
 */
package com.pelvira;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelvira.bean.User;
import com.pelvira.utils.UrlConstants;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click handler for the terms link, register button, login link and both picker
 * labels; onClick dispatches on the view id.
 */
public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener {
    EditText etName, etMobile, etEmail, etPassword, etConfirmPassword;
    TextView tvLogin, tvDistrict, tvTaluka, tvTerms;
    Button btnRegister;
    Intent intent;
    /**
     * Last parsed server response, written by SendRegisterData.doInBackground on the background
     * thread.
     */
    JSONObject resultjson;
    ListView districtListview, talukaListview;
    Context context;
    User userDetails;
    SharedPreferences prefs;
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Filled by checkAndRequestPermissions with the permissions not yet granted; it is never
     * cleared, so it relies on that method running once per instance.
     */
    List<String> listPermissionsNeeded = new ArrayList<>();
    CheckBox cbTerms;
    /**
     * Mirrors the checkbox through its listener; the register path reads cbTerms.isChecked()
     * directly instead of this flag.
     */
    Boolean isCheck = false;
    /**
     * Created in SendRegisterData.onPreExecute and dismissed in onPostExecute; kept on the
     * activity so both callbacks reach the same dialog.
     */
    ProgressDialog progressDialog;
    /**
     * Both pickers are built once in onCreate and reused; onClick only shows them.
     */
    Dialog districtDialog = null;
    Dialog talukaDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are applied before setContentView, because
        // requestWindowFeature must be called before content is set or the platform raises an
        // error.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
// Any failure while inflating, reading or parsing the district data lands in the catch at the end,
// which logs it and shows a toast while the activity stays open.
try {
    setContentView(R.layout.registration_layout);
    etName = findViewById(R.id.etName);
    etMobile = findViewById(R.id.etMobile);
    etEmail = findViewById(R.id.etEmail);
    etPassword = findViewById(R.id.etPassword);
    etConfirmPassword = findViewById(R.id.etConfirmPass);
    btnRegister = findViewById(R.id.btnRegister);
    cbTerms = findViewById(R.id.cbTerms);
    tvTerms = findViewById(R.id.tvTerms);
    tvTerms.setOnClickListener(this);
    btnRegister.setOnClickListener(this);
    tvLogin = findViewById(R.id.tvLogin);
        tvDistrict = findViewById(R.id.tvDistrict);
        tvTaluka = findViewById(R.id.tvTaluka);
    tvLogin.setOnClickListener(this);
        tvDistrict.setOnClickListener(this);
        tvTaluka.setOnClickListener(this);

    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Taluka stays hidden until a district is chosen, since its list depends on that choice.
        tvTaluka.setVisibility(View.GONE);

    // Runtime permission requests exist only from API 23; earlier versions grant permissions at
    // install time.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        checkAndRequestPermissions();
    }

    /**
     * District List View Show in Dialog
     */
    districtDialog = new Dialog(this);
    // The dialog's title feature must likewise be requested before its setContentView.
    districtDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    districtDialog.setContentView(R.layout.district_list_dialog);
    districtDialog.setCancelable(true);
    districtListview = districtDialog.findViewById(R.id.districtListview);

    /**
     * Taluka List View Show in Dialog
     */
    talukaDialog = new Dialog(this);
    talukaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // The taluka dialog reuses the district layout, so its list is found under the same view id.
    talukaDialog.setContentView(R.layout.district_list_dialog);
    talukaDialog.setCancelable(true);
    talukaListview = talukaDialog.findViewById(R.id.districtListview);


    // The raw resource holds a JSON array whose elements are objects with a "name" string and a
    // "tahasil" array of names.
    final InputStream inputStream = getResources().openRawResource(com.pelvira.R.raw.districts);


    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

    try {
        int i;

        // Reads one byte at a time until read() returns -1 at end of stream, copying each byte
        // into the buffer.
        i = inputStream.read();

        while (i != -1) {

            byteArrayOutputStream.write(i);


            i = inputStream.read();

        }

        inputStream.close();


    } catch (IOException e) {
        // On a read error the stream is left open and parsing continues with whatever bytes were
        // copied, so a partial file usually ends in a JSONException caught by the outer handler.
        e.printStackTrace();
    }


    // toString decodes the buffered bytes with the platform default charset.
    final JSONArray jaDistrict = new JSONArray(byteArrayOutputStream.toString());


    final List<String> districtList = new ArrayList<String>();
    // One list instance is shared with the taluka click listener; it is cleared and refilled in
    // place on every district pick, so that listener always indexes the current district's names.
    final List<String> talukaList = new ArrayList<String>();

    for (int p = 0; p < jaDistrict.length(); p++) {

        // Keeps JSON order, so position p in the list view corresponds to index p in jaDistrict.
        districtList.add(jaDistrict.getJSONObject(p).getString("name"));
    }

    ArrayAdapter<String> districtAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, districtList);
    districtListview.setAdapter(districtAdapter);


    districtListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {
                    tvDistrict.setText(districtList.get(position));
                    districtDialog.dismiss();
                    // Clearing first stops names from a previously chosen district from staying in
                    // the list.
                    talukaList.clear();

                    for (int k = 0; k < jaDistrict.length(); k++) {

                        // Matches by name, ignoring case, rather than using position directly;
                        // every matching entry appends its tahasil names.
                        if (districtList.get(position).equalsIgnoreCase(jaDistrict.getJSONObject(k).getString("name"))) {
                            for (int t = 0; t < jaDistrict.getJSONObject(k).getJSONArray("tahasil").length(); t++) {
                                talukaList.add(jaDistrict.getJSONObject(k).getJSONArray("tahasil").get(t).toString());
                            }
                            ArrayAdapter<String> talukaAdapter = new ArrayAdapter<String>(RegistrationActivity.this, android.R.layout.simple_list_item_1, talukaList);
                            // A new adapter is set on each pick so the list view shows the
                            // refilled list.
                            talukaListview.setAdapter(talukaAdapter);
                            tvTaluka.setVisibility(View.VISIBLE);
                            // Resets the label to its placeholder, which valid() rejects, so a new
                            // taluka must be chosen after changing district. E.g. pick district A
                            // and taluka X, then district B: the label reads "Taluka" again and
                            // registration stops until a taluka of B is picked.
                            tvTaluka.setText("Taluka");

                        }


                    }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    });

    /**
     * Taluka List View Passing
     */
    talukaListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {
                    // position indexes talukaList as last filled by the district listener.
                    tvTaluka.setText(talukaList.get(position));
                    System.out.println("setedTaluka" + tvTaluka);
                    talukaDialog.dismiss();


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });
} catch (Exception e){
    e.printStackTrace();
    Toast.makeText(this,"Unable to process please try afain later",Toast.LENGTH_LONG).show();
}
        // Registered outside the try block, so it is attached even when the district data failed
        // to load.
        cbTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Two separate ifs rather than if/else; the second reads the widget's current
                // state, which equals isChecked inside this callback.
                if (isChecked) {
                    isCheck = true;
                    System.out.println("IsChecked :" + isCheck + isChecked);
                }
                if (!cbTerms.isChecked()) {
                    isCheck = false;
                    System.out.println("IsCheckedNot :" + isCheck);
                }
            }
        });

    }




    private void checkAndRequestPermissions() {

        // Covers storage and SMS access; only those not yet granted are requested, together in one
        // call under PERMISSION_REQUEST_CODE.
        String[] permissions = {permission.READ_EXTERNAL_STORAGE,
                permission.WRITE_EXTERNAL_STORAGE, permission.RECEIVE_SMS, permission.READ_SMS};
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(RegistrationActivity.this,
                    perm) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(perm);
            }
        }
        // Ask for non-granted permissions

        if (!listPermissionsNeeded.isEmpty()) {
            // When all four are already granted nothing is requested and no system dialog appears.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTerms:
                startActivity(new Intent(RegistrationActivity.this, Terms_and_conditionActivity.class));
                break;
            case R.id.btnRegister:
                // Connectivity is checked first; without a connection no field is validated and
                // only a toast appears.
                if(UrlConstants.haveNetworkConnection(RegistrationActivity.this)) {
                    // valid() runs before the checkbox test and short-circuits it, so field errors
                    // are shown even when the terms box is unchecked.
                    if (valid() && cbTerms.isChecked()) {
                        ContentResolver contentResolver = getApplication().getContentResolver();
                        // ANDROID_ID is sent as "uniqueDeviceId", while the Firebase token fetched
                        // below is sent as "deviceId".
                        String mobileId = Settings.Secure.getString(contentResolver,
                                Settings.Secure.ANDROID_ID);
                        System.out.println("mobileIdd" + mobileId);

                        String deviceId = FirebaseInstanceId.getInstance().getToken();

                        userDetails = new User();
                        userDetails.setName(etName.getText().toString());
                        userDetails.setMobile(etMobile.getText().toString().trim());
                        userDetails.setEmail(etEmail.getText().toString());
                        userDetails.setPassword(etPassword.getText().toString().trim());
                        userDetails.setDistrict(tvDistrict.getText().toString());
                        userDetails.setMobileId(mobileId);
                        userDetails.setTaluka(tvTaluka.getText().toString());
                        userDetails.setDeviceId(deviceId);

                        if (!tvTaluka.getText().toString().equalsIgnoreCase("Taluka")) {
                            userDetails.setTaluka(tvTaluka.getText().toString());
                        }

                        SendRegisterData sendRegisterData = new SendRegisterData(RegistrationActivity.this, userDetails);
                        // Network work runs in SendRegisterData; the click returns at once and the
                        // uncancellable progress dialog blocks further input.
                        sendRegisterData.execute();
                    } else {
                        // valid() runs again here and re-sets any field error; the terms toast
                        // appears only when every field passes. E.g. correct fields with the box
                        // unchecked give the toast, while an empty name gives only the name error.
                        if (!cbTerms.isChecked() && valid()) {
                    Toast.makeText(RegistrationActivity.this, "Please accept terms and conditions", Toast.LENGTH_LONG).show();

                }
            }
        } else{
                    Toast.makeText(RegistrationActivity.this, "No Internet", Toast.LENGTH_LONG).show();
        }
        break;
            case R.id.tvDistrict:
        districtDialog.show();
        break;
            case R.id.tvLogin:
        // Going to login finishes this screen so pressing back there does not return here.
        intent = new Intent(RegistrationActivity.this, LoginActivity.class);
                startActivity(intent);
        finish();
        break;
            case R.id.tvTaluka:
        talukaDialog.show();
        break;

        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, setting an error only on that
     * field, so the user sees one problem at a time.
     */
    private boolean valid() {
        if (etName.getText().toString().trim().isEmpty()) {
            etName.setError("Enter Name Please");
            return false;
        }
        if (etMobile.getText().toString().trim().isEmpty()) {
            etMobile.setError("Please Enter Mobile Please");
            return false;
        }
        // With the next check, the trimmed number must be exactly 10 characters; beyond the two
        // prefix checks below its characters are not examined.
        if (etMobile.getText().toString().trim().length() < 10) {
            etMobile.setError("Please Enter 10 digit Mobile Please");
            return false;
        }
        if (etMobile.getText().toString().trim().length() > 10) {
            etMobile.setError("Please Enter only 10 digit valid Mobile Please");
            return false;
        }
        // E.g. "1234567890" and "0123456789" are both 10 characters but are rejected by these
        // prefix checks.
        if (etMobile.getText().toString().trim().startsWith("123")) {
            etMobile.setError("Please Enter valid Mobile Please");
            return false;
        }
        if (etMobile.getText().toString().trim().startsWith("012")) {
            etMobile.setError("Please Enter valid Mobile Please");
            return false;
        }
        if (etEmail.getText().toString().trim().isEmpty()) {
            etEmail.setError("Please Enter Email Please");
            return false;
        }
        // An email passes with at least four trimmed characters containing "@", e.g. "a@bc".
        if (etEmail.getText().toString().trim().length() < 4) {
            etEmail.setError("Please Enter Valid Email");
            return false;
        }
        if (!etEmail.getText().toString().trim().contains("@")) {
            etEmail.setError("Please Enter Valid Email");
            return false;
        }

        // The labels hold the placeholder text "District" or "Taluka" until a pick replaces it, so
        // the placeholder counts as no selection.
        if (tvDistrict.getText().toString().isEmpty() || tvDistrict.getText().toString().equalsIgnoreCase("District")) {
            tvDistrict.setError("Please select District");
            System.out.println("selected " + tvDistrict.getText().toString());
            return false;
        }

        if (tvTaluka.getText().toString().isEmpty() || tvTaluka.getText().toString().equalsIgnoreCase("Taluka")) {
            tvTaluka.setError("Please select Taluka");
            System.out.println("selectedtq " + tvTaluka.getText().toString());
            return false;
        }
        if (etPassword.getText().toString().trim().isEmpty()) {
            etPassword.setError("Please Enter Valid Password");
            return false;
        }
        // Minimum of four characters after trimming; the password stored in User is trimmed too,
        // so spaces at its ends are dropped.
        if (etPassword.getText().toString().trim().length() < 4) {
            etPassword.setError("Please Enter Valid Password");
            return false;
        }
        if (etConfirmPassword.getText().toString().trim().isEmpty()) {
            etConfirmPassword.setError("Please Enter Valid Password");
            return false;
        }
        if (etConfirmPassword.getText().toString().trim().length() < 4) {
            etConfirmPassword.setError("Please Enter Valid Password");
            return false;
        }
        // A mismatch puts the error on the password field, not the confirmation field.
        if (!(etConfirmPassword.getText().toString().trim().equals(etPassword.getText().toString().trim()))) {
            etPassword.setError("Password did not match");
            return false;
        }
        return true;
    }

    /**
     * The activity argument is unused; the token goes to default shared preferences under
     * "user_session_token", and commit writes synchronously, here on the task's background thread.
     */
    private void storeSession(Activity activity, String sessionToken) {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("user_session_token", sessionToken);
        editor.commit();

    }

    @Override
    public void onBackPressed() {
        // Back only closes this screen without opening another.
        finish();
    }

    /**
     * The returned string doubles as status: "success", "NO NETWORK", or a message to show the
     * user, and onPostExecute branches on it.
     */
    private class SendRegisterData extends AsyncTask<String, String, String> {
        Activity activity;
        User user;


        public SendRegisterData(RegistrationActivity registrationActivity, User userDetails) {
            this.activity = registrationActivity;
            this.user = userDetails;

        }

        @Override
        protected void onPreExecute() {
            // The Material dialog theme exists from API 21; earlier versions use the default
            // dialog style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(activity,
                        android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(activity);
            }
            progressDialog.setMessage("Signing in...");
            progressDialog.setIndeterminateDrawable(getResources()
                    .getDrawable(R.drawable.progressbar));
            // Not cancellable, so the user cannot dismiss it while the request runs.
            progressDialog.setCancelable(false);
            progressDialog.setCancelable(false);

            progressDialog.show();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            // Connectivity is rechecked because it may drop between the click and this background
            // run.
            if (UrlConstants.haveNetworkConnection(activity)) {
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpPost postRequest = new HttpPost(
                            UrlConstants.URL_REGISTER);
                    JSONObject userRegisterjson = new JSONObject();
                    // Each key is added once to a fresh object, so accumulate stores plain values
                    // just as put would.
                    userRegisterjson.accumulate("name", user.getName());
                    userRegisterjson.accumulate("mobile", user.getMobile());
                    userRegisterjson.accumulate("email", user.getEmail());
                    userRegisterjson.accumulate("password", user.getPassword());
                    userRegisterjson.accumulate("deviceId", user.getDeviceId());
                    userRegisterjson.accumulate("district", user.getDistrict());
                    userRegisterjson.accumulate("taluka", user.getTaluka());
                    userRegisterjson.accumulate("uniqueDeviceId", user.getMobileId());

                String json = userRegisterjson.toString();
                System.out.println("sending registration data " + UrlConstants.URL_REGISTER);
                StringEntity se = new StringEntity(json, "UTF-8");

                postRequest.setEntity(se);
                postRequest.setHeader("Content-type", "application/json");
                org.apache.http.HttpResponse response = client.execute(postRequest);
                String result = EntityUtils.toString(response.getEntity());
                // Status comes from the response body, not the HTTP status: 200 carries the
                // session token in "result", and any other code returns the server's "message" for
                // the alert.
                if (result != null) {
                    resultjson = new JSONObject(result);
                    int status = resultjson.getInt("status");
                    if (status == 200) {
                        String sessionToken = resultjson.getString("result");
                        storeSession(activity, sessionToken);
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
            } else {
                return "NO NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissed before branching so the dialog closes on every outcome.
            progressDialog.dismiss();
            super.onPostExecute(s);
            // Success opens OTP entry and finishes this screen, so back from there does not return
            // to registration.
            if (s.equalsIgnoreCase("success")) {
                intent = new Intent(RegistrationActivity.this, OtpActivity.class);
                // OtpActivity receives the number as sent, trimmed, under the key "mobileNo".
                intent.putExtra("mobileNo", etMobile.getText().toString().trim());
                startActivity(intent);
                finish();
            } else if (s.equalsIgnoreCase("NO NETWORK")) {
                Toast.makeText(RegistrationActivity.this, "No internet connection ", Toast.LENGTH_LONG).show();
            } else {
                // Any other result, whether a server message or the generic connection text, is
                // shown in an alert whose OK button just closes it.
                AlertDialog.Builder alertDialogBuilder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alertDialogBuilder = new AlertDialog.Builder(RegistrationActivity.this,
                            android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    alertDialogBuilder = new AlertDialog.Builder(RegistrationActivity.this);
                }
                alertDialogBuilder.setTitle("Registration Failed");
                alertDialogBuilder.setMessage(s);
                alertDialogBuilder.setPositiveButton("OK", null);
                alertDialogBuilder.show();
            }


        }
    }
}
