package com.appsflyer;

import android.util.Log;

/**
 * Stand-in for an obfuscated AppsFlyer SDK class that takes the dev key: it logs it.
 */
public class o$3 {
    public static void a(String devKey) {
        Log.i(AFLogger.TAG, "devKey " + devKey);
    }
}
