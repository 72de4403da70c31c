/*
 * Hosts the app's main screen: a seven-page tab pager steered by a navigation drawer, plus an exit
 * dialog, a logout dialog and a share button, all of them routed through one onClick. onCreate
 * sets up analytics and builds the UI from stored preferences. It then starts two server calls: a
 * device check that signs the user out and opens LoginActivity when the server rejects this mobile
 * number and ANDROID_ID pair, and a task that posts the Firebase messaging token. onStart creates
 * and connects the Google sign-in client, which the logout paths test with isConnected before
 * signing out. The three AsyncTask classes are inner classes that share the activity's fields, and
 * each one overwrites resultjson with the response it parses.
 */
package com.pelvira;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.pelvira.bean.User;
import com.pelvira.fragments.FragmentExpertsSpeaks;
import com.pelvira.fragments.FragmentLatestUpdates;
import com.pelvira.fragments.FragmentNewHome;
import com.pelvira.fragments.FragmentOnlineTest;
import com.pelvira.fragments.FragmentSubscription;
import com.pelvira.fragments.FragmentTimetable;
import com.pelvira.fragments.FragmnetWiseTube;
import com.pelvira.utils.UrlConstants;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so the exit dialog's yes/no buttons, the logout dialog's
 * two buttons and the share button all arrive in onClick, which tells them apart by view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    private DrawerLayout mDrawerLayout;
    /**
     * Request code that onActivityResult matches before it reads a picked contact's phone number.
     */
    private static final int PICK_CONTACT_REQUEST = 1;
    FloatingActionButton fab;
    Intent intent = null;
    Dialog dialog = null;
    Dialog logoutDialog = null;
    LoginActivity loginActivity=new LoginActivity();
    TabLayout tabLayout;
    /**
     * Shared by the Logout, sendFCMToken and CheckUserDevicee tasks; each one replaces it with the
     * JSON body it parsed last, so its contents depend on which request finished most recently.
     */
    JSONObject resultjson;
     SharedPreferences prefs;
    private ViewPager mViewPager;
    ProgressDialog progressDialog;
    ViewPager viewPager;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Read once from preferences in onCreate; Logout sends this captured value, so clearing
     * preferences at logout does not change what the running task posts.
     */
    String sessiontoken;
    String googleMobileno;
    User userDetails;
    boolean alreadyExecuted=true;
    String currentVersion, latestVersion;



    /**
     * Static, so it outlives a single activity instance; every onCreate reassigns it from
     * GoogleAnalytics.getInstance.
     */
    private static GoogleAnalytics sAnalytics;
    /**
     * First holds a tracker built in onCreate, then is replaced by the application's default
     * tracker before any hit is sent.
     */
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialises the Facebook SDK before any AccessToken lookup in this class, including the
        // one further down in onCreate.
        FacebookSdk.sdkInitialize(getApplicationContext());
        this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Window features must be requested before setContentView runs inside the try block below;
        // requesting them afterwards throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();

        sAnalytics = GoogleAnalytics.getInstance(this);
        // Pushes any hits still queued on the device right away, instead of waiting for the
        // dispatch period set next.
        GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();

        // Queued hits are dispatched automatically every 15 seconds from here on.
        sAnalytics.setLocalDispatchPeriod(15);

        mTracker = sAnalytics.newTracker("UA-XXXXXXXX-X");

        mTracker.enableExceptionReporting(true);
        mTracker.enableAdvertisingIdCollection(true);
        mTracker.enableAutoActivityTracking(true);

        // Obtain the shared Tracker instance.
        mTracker = application.getDefaultTracker();
        // The exception, advertising-id and auto-activity settings made above stay on the tracker
        // built from sAnalytics; this screen name and every hit below go to the application's
        // default tracker assigned just before.
        mTracker.setScreenName("Home");

        sAnalytics.reportActivityStart(this);
        // Must run before the AndroidNetworking.post calls in CheckUserDevicee and sendFcmToken,
        // which build on the initialised client.
        AndroidNetworking.initialize(getApplicationContext());

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());
        mTracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(1,"premiumUser").build());
        // Sends a timing hit with a fixed value of 15000 ms each time the activity is created, not
        // a measured duration.
        mTracker.send(new HitBuilders.TimingBuilder()
                .setCategory("Compete Key")
                .setValue(15000)          // The number of milliseconds elapsed
                .setVariable("Main Activity")      // The name you assign to the timing.
                .setLabel("Home")
                .build()
        );

        // Any exception from layout setup through the device check lands in the catch below; the
        // activity stays open with only the parts built before the failure.
        try {

            setContentView(R.layout.activity_main);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // The navigation icon on the support action bar reports clicks as android.R.id.home,
            // which onOptionsItemSelected turns into opening the drawer.
            toolbar.setNavigationIcon(R.drawable.ic_menu);
            mDrawerLayout = (androidx.drawerlayout.widget.DrawerLayout) findViewById(R.id.drawer_layout);
            tabLayout=(TabLayout)findViewById(R.id.tablayout);

            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            setTitle("Compete Key");

            prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            NavigationView navigationView = findViewById(R.id.navigation_view);
            fab = (FloatingActionButton) findViewById(R.id.fab);
            fab.setOnClickListener(MainActivity.this);
            DesignDemoPagerAdapter adapter = new DesignDemoPagerAdapter(getSupportFragmentManager());
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            // The adapter builds seven fragments in a fixed order; the drawer listener below
            // selects tabs by their index in that order.
            viewPager.setAdapter(adapter);


            tabLayout.setVisibility(View.VISIBLE);
            // Creates one tab per adapter page, each titled by getPageTitle, so the tab at index i
            // shows tabnames[i].
            tabLayout.setupWithViewPager(viewPager);
            View headerView = navigationView.getHeaderView(0);
            TextView headerName = headerView.findViewById(R.id.headername);
            TextView headerEmail = headerView.findViewById(R.id.headeremail);
            // Shows the stored name and email; after a logout these keys hold no value, so
            // getString returns null and the header shows nothing.
            headerName.setText(prefs.getString("user_name", null));
            headerEmail.setText(prefs.getString("user_email", null));

            sessiontoken = prefs.getString("user_session_token",null);
            System.out.println("tokenFrogot"+(sessiontoken != null));

            // Exit confirmation dialog, shown by onBackPressed when the drawer is closed; its yes
            // and no buttons are handled in onClick.
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog_layout);
            dialog.setCancelable(true);
            Button ok = (Button) dialog.findViewById(R.id.yes);
            Button close = (Button) dialog.findViewById(R.id.no);
            ok.setOnClickListener(this);
            close.setOnClickListener(this);

            // Logs the package signing hashes; the returned string is not used here.
            printKeyHash(MainActivity.this);

            // Logout confirmation dialog, shown from the drawer's logout item; the actual logout
            // runs in onClick under btnLogout.
            logoutDialog = new Dialog(this);
            logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            logoutDialog.setContentView(R.layout.logout_screen);
            logoutDialog.setCancelable(true);
            Button btnLogout = (Button) logoutDialog.findViewById(R.id.btnLogout);
            Button btncancel = (Button) logoutDialog.findViewById(R.id.btnCancel);
            btnLogout.setOnClickListener(this);
            btncancel.setOnClickListener(this);

            printKeyHash(MainActivity.this);


            // With seven pages the farthest page is 6 positions away, so a limit of 7 keeps every
            // fragment alive however far the user swipes.
            viewPager.setOffscreenPageLimit(7);
            // Drawer items either select a tab by index or start another activity; the tab indices
            // used are 0, 1, 2, 3, 5 and 6, and index 4 (Wise Tube) has no drawer item.
            navigationView.setNavigationItemSelectedListener(
                    new NavigationView.OnNavigationItemSelectedListener() {

                        // This method will trigger on item Click of navigation menu
                        @Override
                        public boolean onNavigationItemSelected(MenuItem menuItem) {
                            // Set item in checked state
                            menuItem.setChecked(true);
                            switch (menuItem.getItemId()) {
                                case R.id.navigation_item_home:
                                    TabLayout.Tab homeTab = tabLayout.getTabAt(0);
                                    homeTab.select();
                                    break;
                                case R.id.navigation_item_scheduled_tests:
                                    TabLayout.Tab scheduledTestsTab = tabLayout.getTabAt(1);
                                    scheduledTestsTab.select();
                                    break;
                                case R.id.navigation_item_updates:
                                    TabLayout.Tab updatesTab = tabLayout.getTabAt(2);
                                    updatesTab.select();
                                    break;
                                case R.id.navigation_item_testimonials:
                                    // Index 5 is the Expert Speaks page in DesignDemoPagerAdapter.
                                    TabLayout.Tab testimonialsTab = tabLayout.getTabAt(5);
                                    testimonialsTab.select();
                                    break;
                                case R.id.navigation_item_contact_us:
                                    intent = new Intent(MainActivity.this, EnquiryActivity.class);
                                    startActivity(intent);
                                    break;
                                case R.id.navigation_item_about_us:
                                    intent = new Intent(MainActivity.this, AboutUsActivity.class);
                                    startActivity(intent);
                                    break;
                                case R.id.navigation_item_time_table:
                                    TabLayout.Tab timeTableTab = tabLayout.getTabAt(3);
                                    timeTableTab.select();
                                    break;
                                case R.id.navigation_item_subscription:

                                    // Index 6 is the last page, titled Information.
                                    TabLayout.Tab subscriptionTab = tabLayout.getTabAt(6);
                                    subscriptionTab.select();
                                    break;
                                case R.id.navigation_item_results:

                                    intent = new Intent(MainActivity.this, AllResultsActivity.class);
                                    startActivity(intent);
                                    break;
                                case R.id.navigation_item_sub_details:
                                    intent = new Intent(MainActivity.this, ActivityUserSubscription.class);
                                    startActivity(intent);
                                    break;

                                case R.id.navigation_item_change_pwd:
                                    intent = new Intent(MainActivity.this, ActivityChangePassword.class);
                                    startActivity(intent);
                                    break;
                                // Only opens the confirmation dialog; nothing is cleared until
                                // btnLogout is pressed.
                                case R.id.navigation_logout:

                                    logoutDialog.show();

                                    break;

                            }

                            // Closing drawer on item click
                            mDrawerLayout.closeDrawers();
                            // Returning true marks the event as handled, so the tapped item stays
                            // shown as selected.
                            return true;
                        }
                    });



            //This code added for notifications
            String newToken = FirebaseInstanceId.getInstance().getToken();
            // Stored mobile number; it is null when no user data is stored, and it is sent both to
            // the device check and to the FCM token task.
            String strMblNo=prefs.getString("user_mobile", null);

            // Get The Mobile Id of the Device
            String mobileId= Settings.Secure.getString(getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            System.out.println("FromLoginmobileIdd"+mobileId+strMblNo);

            userDetails = new User();
            // The user's email field is filled with the stored mobile number, not the stored
            // email.
            userDetails.setEmail(prefs.getString("user_mobile", null));

            if (UrlConstants.haveNetworkConnection(MainActivity.this)) {
                 // Calls the private method CheckUserDevicee, not the inner class of the same
                 // name; ANDROID_ID is passed as its third argument and posted as uniqueDeviceId.
                 CheckUserDevicee(MainActivity.this,strMblNo,mobileId);
            } else {
                Toast.makeText(application, "No Internet Conncetion", Toast.LENGTH_SHORT).show();
            }

            // Send the FCM token to the server
            new MainActivity.sendFCMToken(MainActivity.this,strMblNo).execute();

            // The FCM token task started just above runs whether or not there is a network; its
            // doInBackground checks connectivity itself and reports NO NETWORK.
            userDetails.setDeviceId(newToken);

            // Null when the launching intent has no GoogleMobile extra; putString with null
            // removes the GoogleMbl key rather than storing a value.
            googleMobileno = getIntent().getStringExtra("GoogleMobile");

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("GoogleMbl",googleMobileno);
            // commit writes synchronously on the main thread, so the value is on disk before
            // onCreate returns.
            editor.commit();



            System.out.println("service Called with mbl"+strMblNo +"googleMl"+googleMobileno);

        } catch (Exception e) {
            e.printStackTrace();
            // Shown for any failure in the setup above, including a missing view in the layout.
            Toast.makeText(this, "Unable to proceed please try again later", Toast.LENGTH_LONG).show();
        }
    }



    @Override
    protected void onStart() {
        // Runs on every start, so a new Google sign-in client is built each time the activity
        // becomes visible again.
        super.onStart();

        //For Google
        // Configure sign-in to request the user's ID, email address, and basic
// profile. ID and basic profile are included in DEFAULT_SIGN_IN.

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect(); // the previous start's client
// Build a GoogleApiClient with access to the Google Sign-In API and the
// options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // connect is asynchronous; until it completes, isConnected returns false and the logout
        // paths skip the Google sign-out.
        mGoogleApiClient.connect();
        String payPageChk = getIntent().getStringExtra("payPage");
    }



    /**
     * Reads the package's signing certificates, takes a SHA-1 digest of each one, Base64-encodes
     * it and logs it. Base64.DEFAULT ends the string with a newline. The returned key is the hash
     * of the last signature in the loop, or null when the package lookup or the digest fails,
     * because each failure is only logged.
     */
    public String printKeyHash(Activity context) {
        PackageInfo packageInfo;
        String key = null;
        try {
            //getting application package name, as defined in manifest
            String packageName = context.getApplicationContext().getPackageName();

            //Retriving package info
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);

            Log.e("Package Name=", context.getApplicationContext().getPackageName());

            // key is overwritten on every pass, so with several signatures only the last one's
            // hash survives to the return.
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                System.out.println("ReleaseKeyhash >> " + Base64.encodeToString(md.digest(), Base64.DEFAULT));

                Log.e("Key Hash=", key);
            }

        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        return key;
    }

 /**
  * Two parallel lists: the fragment at index i is shown under the title at index i, so both lists
  * must be added to in the same order. getCount uses only the fragment list, which means tabnames
  * needs at least as many entries.
  */
 static  class DesignDemoPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> tabnames=new ArrayList<>();
        public DesignDemoPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add( new FragmentNewHome());
            fragments.add( new FragmentOnlineTest());
            fragments.add(new FragmentLatestUpdates());
            fragments.add(new FragmentTimetable());
            fragments.add(new FragmnetWiseTube());
            fragments.add(new FragmentExpertsSpeaks());
              fragments.add( new FragmentSubscription());
            tabnames.add("Home");
            tabnames.add("Online Test");
             tabnames.add("Updates");
            tabnames.add("Exam Alerts");
            tabnames.add("Wise Tube");
            tabnames.add("Expert Speaks");
            tabnames.add("Information");

        }
        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in the constructor; if the state adapter destroys a page
            // and asks again, the same fragment object is handed back.
            return fragments.get(position);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return tabnames.get(position);
        }
    }


    /**
     * Finishes this instance and starts a new one from the same intent, so extras such as
     * GoogleMobile and payPage are delivered again.
     */
    public void restartActivity() {
        System.out.println("restratasd");
        finish();
        startActivity(getIntent());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the toolbar's home button is handled here; every other item falls through to the
        // superclass.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PICK_CONTACT_REQUEST:
                if (resultCode == RESULT_OK) {
                    // Get the URI that points to the selected contact
                    Uri contactUri = data.getData();
                    String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone._ID};
                    // Perform the query on the contact to get the NUMBER column
                    Cursor cursor = getContentResolver().query(contactUri, projection, null, null, null);
                    // Moves the cursor onto the first row, which getString needs; getColumnIndex
                    // returns -1 if the projection column is missing.
                    cursor.moveToFirst();
                    // Retrieve the phone number from the NUMBER column
                    int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int columnd = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    String number = cursor.getString(column);
                    String user_token = prefs.getString("session_tken", null);

                }
                break;
        }
    }


    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.yes:
                dialog.dismiss();
                // Launches the home screen, finishes this activity and then ends the whole process
                // with System.exit, not just this screen.
                intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                System.exit(0);
                break;

            case R.id.no:
                dialog.dismiss();
                break;
            case  R.id.btnLogout:
                logoutDialog.dismiss();
                // Logout order: Facebook logout, the server Logout task, Google sign-out if
                // connected, clearing the stored user keys, then starting LoginActivity and
                // finishing. With no network none of these steps run.
                if (UrlConstants.haveNetworkConnection(MainActivity.this)) {

                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    System.out.println("FBAccessToken"+accessToken);
                    if(accessToken!=null){
                        LoginManager.getInstance().logOut();
                    }
                    // Started before the preferences are cleared; it posts the sessiontoken
                    // captured in onCreate.
                    new Logout(MainActivity.this, sessiontoken).execute();

                    // The callback starts LoginActivity only if the activity is not finishing;
                    // because finish() below runs first on the main thread, by the time the
                    // callback fires isFinishing is normally true and no second login screen
                    // opens.
                    if (mGoogleApiClient.isConnected())
                    Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(@NonNull Status status) {
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            if (!isFinishing()) startActivity(intent);
                        }
                    });

                    // Putting null for the string keys removes them, so later getString calls
                    // return their defaults; user_id goes to 0 and PREVIOUSLY_STARTED_AMPS to
                    // false.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("user_name", null);
                    editor.putString("user_email", null);
                    editor.putString("user_mobile", null);
                    editor.putBoolean("user_premium", false);
                    editor.putString("user_session_token", null);
                    editor.putLong("user_id", 0);
                    editor.putBoolean("PREVIOUSLY_STARTED_AMPS",false);
                    editor.commit();

                    // LoginActivity is started here directly; Logout's onPostExecute also tries to
                    // start it on success, but its isFinishing guard skips that after this
                    // finish().
                    intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    // Nothing is cleared offline, so the user stays signed in locally and on the
                    // server.
                    Toast.makeText(this, "No internet,please connect and try again", Toast.LENGTH_LONG)
                            .show();
                }

                break;

            case  R.id.btnCancel:
                logoutDialog.dismiss();
                break;



            case R.id.fab:
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = "Download Compete Key app from Play Store and solve thousands of questions from mobile. https://play.google.com/store/apps/details?id=com.pelvira";
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Compete Key Android App");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    // createChooser always shows the app picker, titled Share via, even when a
                    // default app for text exists.
                    startActivity(Intent.createChooser(sharingIntent, "Share via"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open drawer; otherwise the exit dialog appears. The
        // superclass is never called, so back never finishes the activity by itself.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            dialog.show();

        }
    }
    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Inner class, so it reaches the activity's resultjson, intent and isFinishing. doInBackground
     * posts the session token as JSON to URL_LOGOUT. It maps a response status of 200 to "success"
     * and any other status to the server's message. Any exception becomes the Unable to connect
     * text, and no connection gives "NO NETWORK".
     */
    public class Logout extends AsyncTask<String, String, String> {
        Activity activity;
        String sessionToken;

        public Logout(MainActivity mainActivity, String sessiontoken) {
            activity = mainActivity;
            this.sessionToken = sessiontoken;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... values) {
            String result = null;


            if (UrlConstants.haveNetworkConnection(activity)) {
                try {

                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(UrlConstants.URL_LOGOUT);


                    JSONObject jsonstring = new JSONObject();
                    jsonstring.accumulate("sessionToken", this.sessionToken);

                    String str = jsonstring.toString();

                    Log.i("Logout Token ", " URL " + UrlConstants.URL_LOGOUT);

                    httppost.setEntity(new StringEntity(str));

                    httppost.setHeader("Content-type", "application/json");

                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity httpentity = response.getEntity();
                    // Reads the whole body as a string; if it is not JSON or has no numeric
                    // status, a JSONException is thrown and caught below.
                    result = EntityUtils.toString(httpentity);

                    if (result != null) {
                        Log.i(" Logout Result ", result.toString());
                        resultjson = new JSONObject(result);
                        int status = resultjson.getInt("status");

                        // Statuses 300 and any other value both return the server message;
                        // onPostExecute only acts on "success" and "NO NETWORK".
                        if (status == 200) {
                            result = "success";
                        } else if (status == 300) {
                            result = resultjson.getString("message");
                        } else {
                            result = resultjson.getString("message");
                        }
                    } else
                        result = "Unable to connect Please try again later";
                    return result;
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
                // Reached only after one of the catches, because a successful try returns at its
                // end.
                result = "Unable to connect Please Try again later";
            } else {
                result = "NO NETWORK";

            }
            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Every path in doInBackground returns a non-null string, so equalsIgnoreCase here
            // never sees null; any message other than the two checked is dropped without feedback.
            if (result.equalsIgnoreCase("success")) {
                intent = new Intent(MainActivity.this, LoginActivity.class);
                // Skips starting LoginActivity when the activity is already finishing, as it is
                // after the logout button or a failed device check.
                if (!isFinishing()) startActivity(intent);
                finish();
            } else if (result.equalsIgnoreCase("NO NETWORK")) {
                Toast.makeText(MainActivity.this, "No internet connection ", Toast.LENGTH_LONG).show();

            }

        }


    }
    /**
     * Posts the mobile number given to the constructor and the current Firebase token to
     * URL_UPDATE_FCM_ID. Its Authorization header is built from the mobile number read from
     * preferences at run time, not from the constructor value. Result mapping matches Logout: 200
     * gives "success", other statuses give the server message.
     */
    public class sendFCMToken extends AsyncTask<String, String, String> {
        Activity activity;
        String mobileNo;

        public sendFCMToken(MainActivity mainActivity,String strMblNo){
            activity = mainActivity;
            this.mobileNo = strMblNo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... values) {
            String result = null;

            if (UrlConstants.haveNetworkConnection(activity)) {
                try {
                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(UrlConstants.URL_UPDATE_FCM_ID);

                    JSONObject jsonstring = new JSONObject();

                    String newToken = FirebaseInstanceId.getInstance().getToken();

                    jsonstring.accumulate("mobile", mobileNo);
                    jsonstring.accumulate("deviceId", newToken);
                    String str = jsonstring.toString();

                    Log.i("Sending Token ", str + " URL " + UrlConstants.URL_UPDATE_FCM_ID);

                    System.out.println("sending FCM data "+str);
                    httppost.setEntity(new StringEntity(str));

                    // set Auth toekn

                    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                    // The activity's prefs field was just reassigned on this worker thread to the
                    // default preferences, the same store onCreate reads.
                    String strMblNo=prefs.getString("user_mobile", null);

                    // Get The Mobile Id of the Device
                    String mobileId= Settings.Secure.getString(getApplicationContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);


                    // Example: mobile 9876543210 and ANDROID_ID abc123 give "9876543210:abc123"; a
                    // null mobile turns into the text "null" before the colon.
                    String tempAuthStr = strMblNo+":"+mobileId;

                    System.out.println("authwithmbl"+strMblNo);

                    // NO_WRAP keeps the value on one line with no trailing newline, as a header
                    // value needs; the example above becomes "Basic OTg3NjU0MzIxMDphYmMxMjM=".
                    String authStr = "Basic "+Base64.encodeToString(tempAuthStr.getBytes(), Base64.NO_WRAP);

                    httppost.setHeader("Authorization", authStr);

                    System.out.println("authHeader set");

                    httppost.setHeader("Content-type", "application/json");

                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity httpentity = response.getEntity();
                    result = EntityUtils.toString(httpentity);

                    if (result != null) {
                        Log.i(" FCM Result ", result.toString());
                        resultjson = new JSONObject(result);
                        int status = resultjson.getInt("status");

                        if (status == 200) {
                            result = "success";
                        } else if (status == 300) {
                            result = resultjson.getString("message");
                        } else {
                            result = resultjson.getString("message");
                        }
                    } else
                        result = "Unable to connect Please try again later";
                    return result;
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
                result = "Unable to connect Please Try again later";
            } else {
                result = "NO NETWORK";

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Success does nothing, and failure messages other than NO NETWORK are not shown to
            // the user.
            if (result.equalsIgnoreCase("success")) {
            } else if (result.equalsIgnoreCase("NO NETWORK")) {
                Toast.makeText(MainActivity.this, "No internet connection ", Toast.LENGTH_LONG).show();

            }
        }
    }
    /**
     * Task form of the device check: posts the mobile number and a device id to BASE_URL +
     * "rest/check-device-id". onPostExecute treats every result except "success" and "NO NETWORK"
     * as a login on another device and signs the user out.
     */
    public class CheckUserDevicee extends AsyncTask<String, String, String> {
        Activity activity;
        User user;
        String mobile, deviceId;

        public CheckUserDevicee(MainActivity mainActivity, String strMblNo, String deviceId) {
            activity = mainActivity;
            this.mobile = strMblNo;
            this.deviceId= deviceId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... values) {
            String result = null;


            if (UrlConstants.haveNetworkConnection(activity)) {
                try {

                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(UrlConstants.BASE_URL + "rest/check-device-id");


                    JSONObject jsonstring = new JSONObject();
                    jsonstring.accumulate("mobile", mobile);
                    jsonstring.accumulate("uniqueDeviceId", deviceId);

                    String str = jsonstring.toString();

                    System.out.println("sendingDevicedataee "+str+ " URL " + UrlConstants.BASE_URL + "rest/check-device-id");

                    httppost.setEntity(new StringEntity(str));

                    httppost.setHeader("Content-type", "application/json");

                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity httpentity = response.getEntity();
                    result = EntityUtils.toString(httpentity);

                    if (result != null) {
                        Log.i("device check result ", result.toString());
                        resultjson = new JSONObject(result);
                        // Accepts both forms of status: {"status":"success"} maps to 200, while a
                        // number such as {"status":300,"message":"x"} is read with getInt and
                        // yields "x".
                        int status = "success".equalsIgnoreCase(resultjson.getString("status")) ? 200 : resultjson.getInt("status");

                        if (status == 200) {
                            result = "success";
                            user = null;
                            // Replaces the activity's userDetails with an empty User, dropping the
                            // email and device id set in onCreate; this write happens on the
                            // worker thread.
                            userDetails =new User();
                        } else if (status == 300) {
                            result = resultjson.getString("message");
                        } else {
                            result = resultjson.getString("message");
                        }
                    } else
                        result = "Unable to connect Please try again later";
                    return result;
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
                result = "Unable to connect Please Try again later";
            } else {
                result = "NO NETWORK";

            }
            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try{
                // A connection failure returns the Unable to connect text, which falls into the
                // else branch and logs the user out just like a rejected device.
                if (result.equalsIgnoreCase("success")) {
                    System.out.println("DeviceCheckDonein main");

                } else if (result.equalsIgnoreCase("NO NETWORK")) {
                    Toast.makeText(MainActivity.this, "No internet connection ", Toast.LENGTH_LONG).show();

                } else {
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    System.out.println("FBAccessToken"+accessToken);
                    if(accessToken!=null){
                        LoginManager.getInstance().logOut();
                    }

                    if (mGoogleApiClient.isConnected())
                    Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
                        @Override
                        public void onResult(@NonNull com.google.android.gms.common.api.Status status) {
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            if (!isFinishing()) startActivity(intent);
                        }
                    });

                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    // finish() runs before the Logout task starts; the task still posts, and its
                    // onPostExecute finds the activity finishing and does not open a second
                    // LoginActivity.
                    finish();
                    Toast.makeText(getApplicationContext(),"You are logged in with some other device. Kindly logout from other device and try again",Toast.LENGTH_LONG).show();
                    // Sends the sessiontoken captured in onCreate so the server ends this session
                    // as well.
                    new Logout(MainActivity.this, sessiontoken).execute();

                }
            }catch (IllegalStateException e){
                e.printStackTrace();

                }catch (Exception e){
                    e.printStackTrace();
                }

        }


    }

    /**
     * Library-based request that posts the mobile number and Firebase token to the check-device-id
     * endpoint with the same Basic header as sendFCMToken. The response and any error are only
     * logged, and nothing on screen changes.
     */
    private void sendFcmToken(Activity activity,String strMblNo){
        if(UrlConstants.haveNetworkConnection(activity)) {
            try {
                JSONObject jsonObject = new JSONObject();
                String newToken = FirebaseInstanceId.getInstance().getToken();
                jsonObject.accumulate("mobile", strMblNo);
                jsonObject.accumulate("deviceId", newToken);
                String mobId=Settings.Secure.getString(getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // The header uses the stored mobile number, while the body uses the strMblNo
                // argument; the two differ if the caller passes another value.
                String mobileNo=prefs.getString("user_mobile",null);

                String tempAuthStr = mobileNo+":"+mobId;

                System.out.println("authwithmbl"+mobileNo);

                String authStr = "Basic "+Base64.encodeToString(tempAuthStr.getBytes(), Base64.NO_WRAP);



                AndroidNetworking.post(UrlConstants.BASE_URL + "rest/check-device-id")
                        .addJSONObjectBody(jsonObject) // posting json
                        .addHeaders("Content-type", "application/json")
                        .addHeaders("Authorization",authStr)
                        .setTag("test")
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    Log.e(">>fcm", response.toString());
                                } catch (Exception e) {
                                    Log.e("", e.toString());
                                }

                            }

                            @Override
                            public void onError(ANError anError) {
                                // handle error
                                Log.e(">>deviceid", anError.toString());
                            }
                        });
            } catch (Exception e) {
                Log.e("", e.toString());
            }

        }
    }

    /**
     * Device check used by onCreate: newToken receives ANDROID_ID and is posted as uniqueDeviceId.
     * The response listener keeps the user on success, shows a toast for a NO NETWORK message, and
     * otherwise signs out of Facebook and Google, resets a start flag, opens LoginActivity and
     * runs Logout.
     */
    private void CheckUserDevicee(Activity activity,String strMblNo,String newToken){
        if(UrlConstants.haveNetworkConnection(activity)) {
            try {
                JSONObject jsonObject = new JSONObject();

                // Posts the mobile number, which is null when none is stored.
                jsonObject.accumulate("mobile", strMblNo);
                jsonObject.accumulate("uniqueDeviceId", newToken);

                Log.e("api name>>",UrlConstants.BASE_URL+"rest/check-device-id");



                AndroidNetworking.post(UrlConstants.BASE_URL+"rest/check-device-id")
                        .addJSONObjectBody(jsonObject) // posting json
                        .addHeaders("Content-type", "application/json")
                        .setTag("test")
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    Log.e(">>deviceid", response.toString());
                                    // getString also turns a numeric status into text, so both
                                    // {"status":200} and {"status":"success"} pass the check
                                    // below.
                                    String status = response.getString("status");


                                    // A response without a message throws here before the status
                                    // test, so even {"status":"success"} with no message ends in
                                    // the catch and nothing further happens.
                                    String message = response.getString("message");

                                    if (status.equalsIgnoreCase("success") || status.equals("200")) {
                                        System.out.println("DeviceCheckDonein main");

                                    }else if (message.equalsIgnoreCase("NO NETWORK")) {
                                        Toast.makeText(MainActivity.this, "No internet connection ", Toast.LENGTH_LONG).show();

                                    }else {

                                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                                        Log.e(">>toakenid", String.valueOf(accessToken));


                                        if (accessToken != null) {
                                            LoginManager.getInstance().logOut();
                                        }

                                        // Google sign-out is skipped when the client from onStart
                                        // has not finished connecting.
                                        if (mGoogleApiClient.isConnected())
                                        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                                            @Override
                                            public void onResult(@NonNull Status status) {
                                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                                if (!isFinishing()) startActivity(intent);
                                            }
                                        });

                                        // Only this start flag is reset; the stored name, email,
                                        // mobile and session token stay in preferences, unlike the
                                        // logout button path.
                                        prefs.edit().putBoolean("PREVIOUSLY_STARTED_AMPS", false).commit();
                                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                        Toast.makeText(getApplicationContext(), "You are logged in with some other device. Kindly logout from other device and try again", Toast.LENGTH_LONG).show();
                                        // Ends the server session with the token captured in
                                        // onCreate; the activity is already finishing, so Logout's
                                        // success branch does not start LoginActivity again.
                                        new Logout(MainActivity.this, sessiontoken).execute();

                                    }

                                } catch (Exception e) {
                                    Log.e("", e.toString());
                                }

                            }

                            @Override
                            public void onError(ANError anError) {
                                // handle error
                                Log.e(">>deviceid", anError.toString());
                            }
                        });
            } catch (Exception e) {
                Log.e("", e.toString());
            }

        }
    }


}
