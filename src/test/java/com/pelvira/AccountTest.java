/*
 * Runs each account flow end to end through the real activities under Robolectric, against the
 * HTTP server held in the inherited server field. The flows are log-in, registration with OTP, a
 * refused resend, form validation, Google sign-up, forgotten and changed passwords, log-out, and
 * the device check that MainActivity runs when it starts. Each test opens screens with open and
 * acts on them through type, click, pick and drawer. It follows the chain of screens by taking
 * each started Intent with next. The screens' requests finish after the click that sends them, so
 * each outcome is awaited with waitFor on a condition. Reads of the server's store are done while
 * holding that store's monitor.
 */
package com.pelvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import server.StandInServer;

/** The account jobs of issue 3, each through the app's own screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {
    /**
     * Mobile number of an account the server already holds; it logs in with secret1 until a test
     * changes that password.
     */
    static final String ASHA = "9876543210";

    @Test
    public void logInFromTheLauncher() throws Exception {
        // A null intent opens the screen with no extras, as a fresh launch would.
        LoginActivity login = open(LoginActivity.class, null);
        // The wrong password is tried first, because a good log-in finishes this screen.
        assertEquals("Invalid mobile number or password", failedLogIn(login, ASHA, "wrong1"));
        MainActivity main = open(MainActivity.class, logIn(login, ASHA, "secret1"));
        // The drawer header is the NavigationView's first header view, and after log-in it must
        // show the account's name and email.
        View header = ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0);
        assertEquals("Asha Patil", ((TextView) header.findViewById(R.id.headername)).getText().toString());
        assertEquals("asha.patil@example.com", ((TextView) header.findViewById(R.id.headeremail)).getText().toString());
        // Signed in: the launcher goes straight on.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A new LoginActivity built once the session is stored must finish at once and start
        // MainActivity instead of showing its form.
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void registerWithOtp() throws Exception {
        // A mobile with no account on the server, unlike ASHA.
        String mobile = "9988776655";
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.tvRegister);
        RegistrationActivity reg = open(RegistrationActivity.class, next());
        // District row 1 and taluka row 1 are picked. The password carries a trailing space, and
        // the copy the server stores must lack it, as the last line checks.
        fillRegistration(reg, "मीरा जोशी", mobile, "meera@example.com", 1, 1, "pass12 ", "pass12");
        ((CheckBox) reg.findViewById(R.id.cbTerms)).setChecked(true);
        click(reg, R.id.btnRegister);
        // The screen finishes only after the server has answered, so the test waits for that
        // before reading the intent that leads to OTP entry.
        waitFor(reg::isFinishing);
        Intent toOtp = next();
        assertEquals(mobile, toOtp.getStringExtra("mobileNo"));
        // The first OTP is kept to prove later that the resend replaced it.
        String first = server.lastOtp(mobile);

        OtpActivity otp = open(OtpActivity.class, toOtp);
        // idleFor moves the main looper's clock forward and runs the delayed task without any real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180)); // Resend shows after 3 minutes
        assertTrue(otp.findViewById(R.id.tvResendOtp).isShown());
        click(otp, R.id.tvResendOtp);
        // This is the progress dialog for the resend request; once it closes, the reply has been
        // handled.
        Dialog sending = ShadowDialog.getLatestDialog();
        waitFor(() -> !sending.isShowing());
        assertNotEquals(first, server.lastOtp(mobile));

        type(otp, R.id.etOtp, first); // the OTP the resend replaced
        // The replaced code must now be refused, with an alert and not a field error.
        assertEquals("Invalid OTP", clickForAlert(otp, R.id.btnOtp));
        type(otp, R.id.etOtp, server.lastOtp(mobile));
        click(otp, R.id.btnOtp);
        waitFor(otp::isFinishing);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("मीरा जोशी", prefs().getString("user_name", null));
        assertEquals(mobile, prefs().getString("user_mobile", null));
        // A successful check stores the name, the mobile and the first-start flag in the default
        // preferences.
        assertTrue(prefs().getBoolean("PREVIOUSLY_STARTED_AMPS", false));
        assertEquals("pass12", stored(mobile, "password")); // as LoginActivity will send it
    }

    @Test
    public void aRefusedResendIsShown() throws Exception {
        String mobile = "9988776655"; // no registration or reset pending for it
        // The screen is opened directly with only the mobileNo extra, skipping registration, so no
        // OTP request exists for this mobile.
        Intent toOtp = new Intent(RuntimeEnvironment.getApplication(), OtpActivity.class).putExtra("mobileNo", mobile);
        OtpActivity otp = open(OtpActivity.class, toOtp);
        refusedResend(otp);
        // Frgt_Pwd_OTPActivity is opened with no intent, so the mobile is written into the
        // userdetails preferences before it opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("userdetails", 0).edit()
                .putString("user_mobile", mobile).commit();
        refusedResend(open(Frgt_Pwd_OTPActivity.class, null));
    }

    /**
     * Used by both OTP screens. After the 180 second delay, a resend for a mobile with nothing
     * pending must show one new toast carrying the server's refusal and must leave the link
     * visible.
     */
    private static void refusedResend(Activity a) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        // The count is taken before the click so that exactly one new toast is required, not just
        // a matching latest toast.
        int toasts = ShadowToast.shownToastCount();
        click(a, R.id.tvResendOtp);
        Dialog sending = ShadowDialog.getLatestDialog();
        waitFor(() -> !sending.isShowing());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("No OTP request is pending for this mobile number", ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.tvResendOtp).isShown()); // another try need not wait 3 minutes
    }

    @Test
    public void registrationRefusesABadForm() throws Exception {
        Object[][] faults = { // name, mobile, email, password, retyped; the field and its error
                {"", "9988776655", "meera@example.com", "pass12", "pass12", R.id.etName, "Enter Name Please"},
                {"Meera", "998877665", "meera@example.com", "pass12", "pass12", R.id.etMobile, "Please Enter 10 digit Mobile Please"},
                {"Meera", "1234567890", "meera@example.com", "pass12", "pass12", R.id.etMobile, "Please Enter valid Mobile Please"},
                {"Meera", "9988776655", "meera.example.com", "pass12", "pass12", R.id.etEmail, "Please Enter Valid Email"},
                {"Meera", "9988776655", "meera@example.com", "pass12", "pass21", R.id.etPassword, "Password did not match"}};
        // Each row gets a fresh screen so that an error left on one field cannot carry over. For
        // example, 998877665 has nine digits, 1234567890 has ten digits but fails the validity
        // rule, and meera.example.com has no @.
        for (Object[] f : faults) {
            RegistrationActivity reg = open(RegistrationActivity.class, null);
            fillRegistration(reg, (String) f[0], (String) f[1], (String) f[2], 0, 0, (String) f[3], (String) f[4]);
            ((CheckBox) reg.findViewById(R.id.cbTerms)).setChecked(true);
            click(reg, R.id.btnRegister);
            // getError may be null; String.valueOf turns null into the text null, so a missing
            // error fails the comparison with a readable message.
            assertEquals(f[6], String.valueOf(((TextView) reg.findViewById((Integer) f[5])).getError()));
        }
        // This form is valid except for the unticked terms box, which is reported by a toast
        // rather than a field error.
        RegistrationActivity reg = open(RegistrationActivity.class, null);
        fillRegistration(reg, "Meera", "9988776655", "meera@example.com", 0, 0, "pass12", "pass12");
        click(reg, R.id.btnRegister);
        assertEquals("Please accept terms and conditions", ShadowToast.getTextOfLatestToast());
        ((CheckBox) reg.findViewById(R.id.cbTerms)).setChecked(true);
        pick(reg, R.id.tvDistrict, 1); // another district: its taluka is still to be picked
        click(reg, R.id.btnRegister);
        assertEquals("Please select Taluka", String.valueOf(((TextView) reg.findViewById(R.id.tvTaluka)).getError()));
        // Proves that none of the refused attempts reached the server's OTP step.
        assertNull(server.lastOtp("9988776655")); // nothing was sent
        pick(reg, R.id.tvTaluka, 0);
        // With the form otherwise valid, ASHA's mobile passes the local checks and is then refused
        // by the server with an alert, and the screen stays open.
        type(reg, R.id.etMobile, ASHA);
        assertEquals("Mobile number is already registered. Please login.", clickForAlert(reg, R.id.btnRegister));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void googleSignUp() throws Exception {
        // Name and email arrive as extras, so the test fills in only district, taluka and mobile.
        Intent google = new Intent(RuntimeEnvironment.getApplication(), Actvity_GoogleLogin.class)
                .putExtra("GoogleName", "किरण राव").putExtra("GoogleEmail", "kiran.rao@gmail.example");
        Actvity_GoogleLogin g = open(Actvity_GoogleLogin.class, google);
        // District row 2 with taluka row 0 must be stored on the server as the taluka Karad, as
        // checked at the end.
        pick(g, R.id.tvDistrict, 2);
        pick(g, R.id.tvTaluka, 0);
        type(g, R.id.etMobile, ASHA); // another account's mobile
        assertEquals("Mobile number is already registered. Please login.", clickForAlert(g, R.id.btnRegister));
        type(g, R.id.etMobile, "9000012345");
        click(g, R.id.btnRegister);
        waitFor(g::isFinishing);
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The typed mobile is passed on to MainActivity in the GoogleMobile extra.
        assertEquals("9000012345", main.getStringExtra("GoogleMobile"));
        assertEquals("किरण राव", prefs().getString("user_name", null));
        assertEquals("kiran.rao@gmail.example", prefs().getString("user_email", null));
        // The record is looked up while holding the store's monitor, as everywhere else in this
        // class.
        synchronized (server.store()) {
            assertEquals("Karad", StandInServer.str(server.find("users", "mobile", "9000012345"), "taluka"));
        }
    }

    @Test
    public void forgotPassword() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.tvForgotPassword);
        ActivityForgotPassword forgot = open(ActivityForgotPassword.class, next());
        type(forgot, R.id.etMobile, ASHA);
        click(forgot, R.id.btnsubmitt);
        waitFor(forgot::isFinishing);
        Frgt_Pwd_OTPActivity reset = open(Frgt_Pwd_OTPActivity.class, next());
        // The latest OTP the server holds for ASHA is the one the forgot request just issued.
        type(reset, R.id.etOtp, server.lastOtp(ASHA));
        // Trailing space again: the stored password must equal the trimmed text, and secret1 must
        // then stop working.
        type(reset, R.id.etpwd, "ताजा99 ");
        type(reset, R.id.etCnfrmPwd, "ताजा99");
        click(reset, R.id.btnOtp);
        waitFor(reset::isFinishing);
        assertEquals("ताजा99", stored(ASHA, "password"));
        // The reset ends by starting LoginActivity, which is opened from that intent to test the
        // old and new passwords.
        login = open(LoginActivity.class, next());
        assertEquals("Invalid mobile number or password", failedLogIn(login, ASHA, "secret1"));
        logIn(login, ASHA, "ताजा99");
    }

    @Test
    public void changePasswordFromTheDrawer() throws Exception {
        // signIn prepares a signed-in state, so MainActivity opens without going through
        // LoginActivity.
        signIn();
        MainActivity main = open(MainActivity.class, null);
        drawer(main, R.id.navigation_item_change_pwd);
        ActivityChangePassword change = open(ActivityChangePassword.class, next());
        type(change, R.id.etExistingPwd, "secret1");
        type(change, R.id.etpwd, "नवीन99 ");
        type(change, R.id.etCnfrmPwd, "नवीन99");
        click(change, R.id.btnSetPassword);
        waitFor(change::isFinishing);
        assertEquals("नवीन99", stored(ASHA, "password"));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // The toast shows that the change was confirmed before the screen returned to
        // MainActivity.
        assertEquals("Success! New password will be active from your next login", ShadowToast.getTextOfLatestToast());

        prefs().edit().clear().commit(); // the app on another phone
        // With local preferences cleared the form shows, so whether log-in succeeds depends only
        // on the password the server stores.
        LoginActivity login = open(LoginActivity.class, null);
        assertEquals("Invalid mobile number or password", failedLogIn(login, ASHA, "secret1"));
        logIn(login, ASHA, "नवीन99");
    }

    @Test
    public void logOutFromTheDrawer() throws Exception {
        signIn();
        MainActivity main = open(MainActivity.class, null);
        drawer(main, R.id.navigation_logout);
        // Confirming in the logout dialog finishes the screen at once, before the server has
        // cleared the token.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnLogout));
        assertTrue(main.isFinishing());
        // The server record for user id 1001 loses its session token only when the logout request
        // is handled, so the test waits for it.
        waitFor(() -> {
            synchronized (server.store()) {
                return StandInServer.str(server.find("users", "id", 1001), "sessionToken") == null;
            }
        });
        assertNull(prefs().getString("user_session_token", null));
        // The serial executor runs tasks in the order they were queued, so once this task counts
        // down, the earlier logout task has also finished its work.
        CountDownLatch tasks = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(tasks::countDown); // after the logout request
        waitFor(() -> tasks.getCount() == 0);
        LoginActivity login = open(LoginActivity.class, next());
        assertNull(next()); // started once
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.btnLogin).isShown());
    }

    @Test
    public void deviceCheckWhenMainStarts() throws Exception {
        signIn();
        open(MainActivity.class, null);
        // Both log tags must appear: the reply to the device check and the FCM result.
        waitFor(() -> !ShadowLog.getLogsForTag(">>deviceid").isEmpty() && !ShadowLog.getLogsForTag(" FCM Result ").isEmpty());
        assertTrue(ShadowLog.getLogsForTag(">>deviceid").get(0).msg.contains("\"status\":\"success\""));
        // A matching device starts no other activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(ShadowLog.getLogsForTag(" FCM Result ").get(0).msg.contains("not authorized"));

        // Asha signs in on another phone; this one still holds her session.
        HttpURLConnection other = (HttpURLConnection) new URL(server.baseUrl() + "rest/login").openConnection();
        // setDoOutput lets the connection carry a body, which makes HttpURLConnection send the raw
        // JSON log-in as a POST.
        other.setDoOutput(true);
        other.getOutputStream().write(("{\"mobile\":\"" + ASHA + "\",\"password\":\"secret1\",\"uniqueDeviceId\":\"0f1e2d3c4b5a6978\"}").getBytes());
        // getResponseCode sends the request and waits for its status.
        assertEquals(200, other.getResponseCode());
        // The logs are cleared so the waits below see only entries from the second start.
        ShadowLog.clear();
        open(MainActivity.class, null);
        // The test waits for both a started activity and the FCM log, so neither assertion runs
        // ahead of its reply.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                && !ShadowLog.getLogsForTag(" FCM Result ").isEmpty());
        assertTrue(ShadowLog.getLogsForTag(" FCM Result ").get(0).msg.contains("not authorized"));
        assertEquals("You are logged in with some other device. Kindly logout from other device and try again",
                ShadowToast.getTextOfLatestToast());
        Intent toLogin = next();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(open(LoginActivity.class, toLogin).findViewById(R.id.btnLogin).isShown());
    }

    @Test
    public void deviceCheckTakesANumericSuccess() throws Exception {
        // The server answering 200, as its other replies do, in place of "success".
        ((Map<?, ?>) ReflectionHelpers.getField(server, "exact")).remove("POST rest/check-device-id");
        // The exact-match route was removed through reflection just above, so this handler now
        // answers status 200 with the text Device verified.
        server.route("POST", "rest/check-device-id", req -> StandInServer.reply(200, "Device verified", null));
        signIn();
        MainActivity main = open(MainActivity.class, null);
        waitFor(() -> !ShadowLog.getLogsForTag(">>deviceid").isEmpty());
        // A numeric 200 must count as success: no screen starts, MainActivity stays open and the
        // first-start flag is set.
        assertNull(next());
        assertFalse(main.isFinishing());
        assertTrue(prefs().getBoolean("PREVIOUSLY_STARTED_AMPS", false));
    }

    // ------------------------------------------------------------------ helpers

    /** A field of the user with this mobile as the server holds it. */
    private String stored(String mobile, String key) {
        // The monitor is held across both the lookup and the field read.
        synchronized (server.store()) {
            return StandInServer.str(server.find("users", "mobile", mobile), key);
        }
    }

    /**
     * setup takes the activity through create, start, resume and visible, so the screen is fully
     * shown before the test acts on it.
     */
    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /**
     * Takes the next recorded started intent off the queue, or gives null when none is left; each
     * call uses up one intent.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The default preferences, where the tests read user_name, user_mobile and the first-start
     * flag.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Sets the text directly, so no key events or keyboard input paths run.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /**
     * idle runs the main-looper tasks that are already due, so any dialog or screen the click
     * posts exists before the next line runs.
     */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the picker and the row of its list dialog. */
    private static void pick(Activity a, int id, int row) {
        click(a, id);
        // Both pickers show their rows in a districtListview inside the latest dialog, so one
        // helper serves both district and taluka.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.districtListview);
        // The item click is given the row as both its position and its id; the view argument is
        // null.
        list.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        // Lets the work posted by the menu action run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks and waits for the alert dialog that follows; gives its message. */
    private static String clickForAlert(Activity a, int id) throws InterruptedException {
        // The previous alert is remembered so that an old dialog from an earlier step cannot
        // satisfy the wait.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(a, id);
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // A ProgressDialog is also an AlertDialog, so the request's progress dialog is
            // excluded and the wait lasts until the real message shows.
            return d != before && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String failedLogIn(LoginActivity login, String mobile, String password) throws InterruptedException {
        type(login, R.id.etMobile, mobile);
        type(login, R.id.etPassword, password);
        String message = clickForAlert(login, R.id.btnLogin);
        // A failed log-in must leave the form open for another try.
        assertFalse(login.isFinishing());
        return message;
    }

    /** Logs in through the form; gives the MainActivity intent it starts. */
    private static Intent logIn(LoginActivity login, String mobile, String password) throws InterruptedException {
        type(login, R.id.etMobile, mobile);
        type(login, R.id.etPassword, password);
        click(login, R.id.btnLogin);
        // The screen finishes only once the log-in reply has been handled.
        waitFor(login::isFinishing);
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    /**
     * District is picked before taluka, since the taluka choices follow the chosen district.
     */
    private static void fillRegistration(RegistrationActivity r, String name, String mobile, String email,
                                         int district, int taluka, String password, String confirm) {
        type(r, R.id.etName, name);
        type(r, R.id.etMobile, mobile);
        type(r, R.id.etEmail, email);
        pick(r, R.id.tvDistrict, district);
        pick(r, R.id.tvTaluka, taluka);
        type(r, R.id.etPassword, password);
        type(r, R.id.etConfirmPass, confirm);
    }
}
