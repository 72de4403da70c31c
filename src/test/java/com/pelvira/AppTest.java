package com.pelvira;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * Base of the app's tests: a fresh stand-in server on 127.0.0.1 for each test, always on the one
 * port that UrlConstants.BASE_URL was pointed at when it loaded, and this device's ANDROID_ID.
 */
public abstract class AppTest {
    static final String DEVICE_ID = "a1b2c3d4e5f60718";
    private static int port;
    protected StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start(port);
        port = server.port();
        System.setProperty("pelvira.base.url", server.baseUrl());
        System.setProperty("pelvira.testimonial.url", server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        // What a device's own start-up does and Robolectric's doesn't: Firebase's init provider
        // runs, and the networks have their type names.
        FirebaseApp.initializeApp(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI"));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
    }

    private static NetworkInfo network(int type, String name) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The seeded user Asha (id 1001, mobile 9876543210), signed in on this device as OtpActivity records it. */
    protected static void signIn() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("user_name", "Asha Patil").putString("user_email", "asha.patil@example.com")
                .putString("user_mobile", "9876543210").putBoolean("user_premium", false)
                .putString("user_session_token", "3f9c2e7a1b8d4c6e9a0b1c2d3e4f5a6b")
                .putLong("user_id", 1001).putBoolean("PREVIOUSLY_STARTED_AMPS", true).commit();
    }

    /** Test-only: records a paid subscription for the user, as only a completed payment would. */
    protected void givePaid(long userId) {
        JsonObject sub = new JsonObject();
        sub.addProperty("userId", userId);
        sub.addProperty("startDate", LocalDate.now().toString());
        sub.addProperty("endDate", LocalDate.now().plusDays(180).toString());
        synchronized (server.store()) {
            server.collection("subscriptions").add(sub);
        }
    }

    /**
     * Runs the main looper until the condition holds, while requests and tasks finish; the clock
     * moves on with the wait, as on a device (Picasso, for one, delivers after a delay).
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
