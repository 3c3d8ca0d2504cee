package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the AppsFlyer SDK's obfuscated main class. The attribution service is not
 * rebuilt: each call is logged on one line; c_3 holds the conversion listener, d the validation
 * listener, h the Android id, i whether the SDK is initialised, j whether tracking is stopped.
 */
public class f {
    private static final f INSTANCE = new f();

    public static d c_3 = null;
    public static e d = null;

    public String h = null;
    public boolean i = false;
    public boolean j = false;

    public static f a() {
        return INSTANCE;
    }

    public static void b() {
        Log.i(AFLogger.TAG, "debug log on");
    }

    public static void c() {
        Log.i(AFLogger.TAG, "device data collection set");
    }

    public static void b(String userId) {
        Log.i(AFLogger.TAG, "customerUserId " + userId);
    }

    public static void a(String projectNumber) {
        Log.i(AFLogger.TAG, "uninstall tracking " + projectNumber);
    }

    public static void b(Context context, String token) {
        Log.i(AFLogger.TAG, "uninstall token " + token);
    }

    public static void a(ScheduledThreadPoolExecutor executor, Runnable task, long delay, TimeUnit unit) {
        executor.schedule(task, delay, unit);
    }

    public void a(e listener) {
        d = listener;
    }

    public void a(Application application) {
        Log.i(AFLogger.TAG, "deep link data " + application.getPackageName());
    }

    public void a(Application application, String devKey) {
        Log.i(AFLogger.TAG, "startTracking " + devKey);
    }

    public void a(Context context, String eventName, Map<String, Object> values) {
        Log.i(AFLogger.TAG, "trackEvent " + eventName + " " + (values == null ? null : new TreeMap<>(values)));
    }
}
