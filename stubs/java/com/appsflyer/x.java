package com.appsflyer;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the AppsFlyer SDK's obfuscated foreground tracker: it logs each resumed activity.
 */
public class x {
    private static final x INSTANCE = new x();

    public static x a() {
        return INSTANCE;
    }

    public void onActivityResumed(Activity activity) {
        Log.i(AFLogger.TAG, "resumed " + activity.getLocalClassName());
    }
}
