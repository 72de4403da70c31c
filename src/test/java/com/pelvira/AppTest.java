package com.pelvira;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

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
        if (port == 0) {
            port = server.port();
            System.setProperty("pelvira.base.url", server.baseUrl());
        }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, while requests and tasks finish. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
