// Stand-in for the Instamojo Android SDK 1.x (not served by any registry here): SDK settings (the log level is stored only).
package com.instamojo.android;

public class Instamojo {

    private static int logLevel;

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
