package com.sylarix.lib;

import android.util.Log;

/**
 * Stand-in for the game's wrapper of the Helpshift support SDK; the support service is not
 * rebuilt. initialized and faqShown stand for the SDK's state, which its install and FAQ screen
 * would set; each call is logged on one line under the tag "Helpshift".
 */
public class HelpshiftWrapper {
    private static final String TAG = "Helpshift";

    static volatile boolean initialized = false;
    static volatile boolean faqShown = false;

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isFAQShown() {
        return faqShown;
    }

    public static void getNotificationCount() {
        Log.i(TAG, "getNotificationCount");
    }

    public static void registerDeviceToken(String token) {
        Log.i(TAG, "registerDeviceToken " + token);
    }
}
