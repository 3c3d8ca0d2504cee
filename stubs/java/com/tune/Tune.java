/*
 * init builds a new singleton each time, dropping any earlier deeplinkListener, and getInstance
 * returns null until init runs. Each call only writes a log line, and registerDeeplinkListener
 * also stores the listener.
 */
package com.tune;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Tune SDK. The attribution service is not rebuilt: each call is logged on one
 * line under the tag "Tune". deeplinkListener is the listener the service would call with a
 * deferred deep link.
 */
public class Tune {
    private static final String TAG = "Tune";
    private static Tune sInstance = null;

    public TuneDeeplinkListener deeplinkListener = null;

    private Tune() {
    }

    public static synchronized void init(Context context, String advertiserId, String conversionKey) {
        sInstance = new Tune();
        Log.i(TAG, "init " + advertiserId + " " + conversionKey);
    }

    public static synchronized Tune getInstance() {
        return sInstance;
    }

    private void log(String call) {
        Log.i(TAG, call);
    }

    public void setPackageName(String packageName) {
        log("setPackageName " + packageName);
    }

    public void setUserId(String userId) {
        log("setUserId " + userId);
    }

    public void setShouldAutoCollectDeviceLocation(boolean collect) {
        log("setShouldAutoCollectDeviceLocation " + collect);
    }

    public void setListener(TuneListener listener) {
        log("setListener " + (listener != null));
    }

    public void setGoogleAdvertisingId(String id, boolean limitAdTracking) {
        log("setGoogleAdvertisingId " + id + " " + limitAdTracking);
    }

    public void setFireAdvertisingId(String id, boolean limitAdTracking) {
        log("setFireAdvertisingId " + id + " " + limitAdTracking);
    }

    public void setAndroidId(String androidId) {
        log("setAndroidId " + androidId);
    }

    public void registerDeeplinkListener(TuneDeeplinkListener listener) {
        deeplinkListener = listener;
        log("registerDeeplinkListener");
    }

    public void measureEvent(TuneEvent event) {
        log("measureEvent " + event);
    }

    public void setReferralSources(Activity activity) {
        log("setReferralSources " + (activity != null ? activity.getLocalClassName() : null));
    }

    public void measureSessionInternal() {
        log("measureSession");
    }

    public void setReferralUrl(String url) {
        log("setReferralUrl " + url);
    }

    public void setDebugMode(boolean debugMode) {
        log("setDebugMode " + debugMode);
    }
}
