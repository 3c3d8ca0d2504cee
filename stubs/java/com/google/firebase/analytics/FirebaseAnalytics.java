/*
 * Hands out one shared instance; the constants use the library's event and parameter names.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the analytics SDK, which is not rebuilt: each call it gets is logged on one line
 * under the tag "FirebaseAnalytics".
 */
public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;

    public static final class Event {
        public static final String APP_OPEN = "app_open";
        public static final String LOGIN = "login";
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";
        public static final String LEVEL_UP = "level_up";
        public static final String VIEW_ITEM_LIST = "view_item_list";
    }

    public static final class Param {
        public static final String LEVEL = "level";
        public static final String ITEM_CATEGORY = "item_category";
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
            Log.i(TAG, "getInstance " + context.getPackageName());
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        // Only writes a log line, whereas the real library queues the event for upload.
        Log.i(TAG, "logEvent " + name + " " + params);
    }

    public void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }
}
