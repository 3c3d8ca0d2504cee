package com.appsflyer;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the AppsFlyer SDK's obfuscated API-call recorder: it logs each call.
 */
public class ab {
    private static final ab INSTANCE = new ab();

    public static ab a() {
        return INSTANCE;
    }

    public void a(String call, String[] args) {
        Log.i(AFLogger.TAG, "api " + call + " " + Arrays.toString(args));
    }
}
