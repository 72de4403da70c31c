/*
 * Opens screens and fragments that no app code starts, each built from what its host would hand
 * it: an intent with extras, a bare FragmentActivity, or the screen before it in a flow. The
 * password tests go login, then forgot password, then the OTP request, read the OTP the server
 * recorded, and then build NewPwdActivity directly with an otp extra. Results are waited for with
 * waitFor, and started activities are read in start order through next.
 */
package com.pelvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelvira.fragments.FragmentEBook;
import com.pelvira.fragments.FragmentHome;
import com.pelvira.fragments.FragmentSyncroStudy;
import com.pelvira.fragments.FragmentVideoTutor;
import com.pelvira.notification.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StandInServer;

/** The screens nothing in the app starts, opened as their host (a push, a pager, a screen) would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrphansTest extends AppTest {

    /**
     * The title and description extras are shown with a leading space, and the image extra names a
     * file the server sends.
     */
    @Test
    public void notificationShowsItsTextsAndTheServersImage() throws Exception {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("title", "Results out").putExtra("description", "See the results tab")
                .putExtra("image", "notification");
        Activity a = Robolectric.buildActivity(NotificationActivity.class, push).setup().get();
        assertEquals(" Results out", text(a, R.id.tvNotifText));
        assertEquals(" See the results tab", text(a, R.id.tvNotifBody));
        // Ion starts the download when its drawable is first drawn, as the screen does on a device.
        View root = a.getWindow().getDecorView();
        root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Canvas screen = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        ImageView image = a.findViewById(R.id.ivNotifImage);
        // Before the first draw the view still holds the 96-pixel-wide placeholder.
        assertEquals(96, image.getDrawable().getIntrinsicWidth()); // the logo placeholder
        // The decor view is drawn every round, since the download starts on a draw.
        waitFor(() -> {
            root.draw(screen);
            return image.getDrawable().getIntrinsicWidth() == 8; // notification.png is 8 x 8
        });
    }

    @Test
    public void newPasswordFromTheForgotPasswordOtpLogsIn() throws Exception {
        // The password uses non-Latin characters; the stored value and the later login must both
        // match it exactly.
        Activity newPwd = newPassword(requestReset(), "ताजा42");
        waitFor(newPwd::isFinishing);
        // The store is read under its lock, as the server thread also uses it.
        synchronized (server.store()) {
            assertEquals("ताजा42", StandInServer.str(server.find("users", "mobile", "9876543210"), "password"));
        }
        Intent back = next(newPwd);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());

        Activity again = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        ((EditText) again.findViewById(R.id.etMobile)).setText("9876543210");
        ((EditText) again.findViewById(R.id.etPassword)).setText("ताजा42");
        again.findViewById(R.id.btnLogin).performClick();
        waitFor(again::isFinishing);
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void aWrongOtpIsRefusedOnTheNewPasswordScreen() throws Exception {
        String otp = requestReset();
        // Picks a code certain to differ from the one sent: if the server sent 123456 the test
        // types 654321, otherwise 123456.
        Activity newPwd = newPassword(otp.equals("123456") ? "654321" : "123456", "fresh42");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Invalid OTP", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A refused OTP leaves the screen open for another try.
        assertFalse(newPwd.isFinishing());
    }

    /** Login → Forgot password → the mobile is sent; returns the OTP the server "sent by SMS". */
    private String requestReset() throws Exception {
        // Returns after the forgot-password screen has finished and started the OTP screen, so the
        // server has already recorded an OTP for this number.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvForgotPassword).performClick();
        Activity forgot = Robolectric.buildActivity(ActivityForgotPassword.class, next(login)).setup().get();
        ((EditText) forgot.findViewById(R.id.etMobile)).setText("9876543210");
        forgot.findViewById(R.id.btnsubmitt).performClick();
        waitFor(forgot::isFinishing);
        assertEquals(Frgt_Pwd_OTPActivity.class.getName(), next(forgot).getComponent().getClassName());
        return server.lastOtp("9876543210");
    }

    /**
     * Both fields get the same password, so only the OTP decides the outcome; it returns right
     * after the click without waiting for the server.
     */
    private static Activity newPassword(String otp, String password) {
        Intent withOtp = new Intent(RuntimeEnvironment.getApplication(), NewPwdActivity.class).putExtra("otp", otp);
        Activity newPwd = Robolectric.buildActivity(NewPwdActivity.class, withOtp).setup().get();
        ((EditText) newPwd.findViewById(R.id.etpwd)).setText(password);
        ((EditText) newPwd.findViewById(R.id.etCnfrmPwd)).setText(password);
        newPwd.findViewById(R.id.btnSetPassword).performClick();
        return newPwd;
    }

    @Test
    public void fragmentHomeShowsTheMarqueeWhenHosted() throws Exception {
        // This class signs in only here, since FragmentHome needs the saved user.
        signIn();
        FragmentActivity host = host(new FragmentHome());
        waitFor(() -> text(host, R.id.tvMarquee).contains("Police Bharti 2027"));
        // Loaded categories leave the loading/message panel hidden.
        assertEquals(View.GONE, host.findViewById(R.id.llResponse).getVisibility());
        // A rebuilt view loads again and shows each text once.
        Fragment f = host.getSupportFragmentManager().getFragments().get(0);
        // Detaching and reattaching rebuilds the view, which must load again and show the marquee
        // text exactly once.
        host.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        String m = "Police Bharti 2027";
        waitFor(() -> text(host, R.id.tvMarquee).contains(m));
        assertEquals(text(host, R.id.tvMarquee).indexOf(m), text(host, R.id.tvMarquee).lastIndexOf(m));
    }

    @Test
    public void plainScreensOpenOnTheirLayouts() {
        // Each plain screen's layout starts with a TextView holding its title; RepetativeQActivity
        // is checked only for its list.
        assertEquals("Custom tab", firstText(Robolectric.buildActivity(CustomTabActivity.class).setup().get()));
        assertEquals("True or False", firstText(Robolectric.buildActivity(TrueOrFalseQActivity.class).setup().get()));
        assertTrue(Robolectric.buildActivity(RepetativeQActivity.class).setup().get()
                .findViewById(R.id.homelistview) != null);
        assertEquals("Video Tutor", firstText(host(new FragmentVideoTutor())));
        assertEquals("E-Book", firstText(host(new FragmentEBook())));
        assertEquals("Sync Study", firstText(host(new FragmentSyncroStudy())));
    }

    /**
     * commitNow adds the fragment to the content view at once, so its view exists when this
     * returns.
     */
    private static FragmentActivity host(Fragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return a;
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Assumes the layout root is a ViewGroup whose first child is a TextView.
     */
    private static String firstText(Activity a) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) layout.getChildAt(0)).getText().toString();
    }
}
