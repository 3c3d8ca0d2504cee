package com.appsflyer;

import android.util.Log;

/**
 * Stand-in for the AppsFlyer SDK's obfuscated logger. The SDK is not rebuilt; its stand-ins log
 * each call they get under the tag "AppsFlyer".
 */
public class AFLogger {
    static final String TAG = "AppsFlyer";

    public static void c(String message) {
        Log.i(TAG, message);
    }

    public static void e(String message) {
        Log.d(TAG, message);
    }
}
