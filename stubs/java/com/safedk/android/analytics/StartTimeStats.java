/*
 * Records uptime per signature at startMeasure and logs the elapsed milliseconds when stopMeasure
 * removes it.
 */
package com.safedk.android.analytics;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for SafeDK's start-time statistics: it times each measured call and logs how long it
 * took, and logs the launcher's launching flag.
 */
public class StartTimeStats {
    private static final String TAG = "SafeDKStartTime";
    private static final StartTimeStats INSTANCE = new StartTimeStats();

    public enum LaunchStatus {
        LauncherActivity
    }

    private final Map<String, Long> mStarts = new HashMap<>();
    private boolean mLaunching = false;

    public static StartTimeStats getInstance() {
        return INSTANCE;
    }

    public synchronized void setLaunching(boolean launching, LaunchStatus status) {
        if (mLaunching != launching) {
            mLaunching = launching;
            Log.d(TAG, "launching=" + launching + " by " + status);
        }
    }

    public synchronized void startMeasure(String sdkPackage, String signature) {
        mStarts.put(signature, SystemClock.uptimeMillis());
    }

    public synchronized void stopMeasure(String signature) {
        final Long start = mStarts.remove(signature);
        if (start != null) {
            Log.d(TAG, signature + " took " + (SystemClock.uptimeMillis() - start) + " ms");
        }
    }
}
