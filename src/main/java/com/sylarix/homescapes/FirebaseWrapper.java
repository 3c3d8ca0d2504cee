/*
 * Static facade over Firebase Analytics: onCreate stores a Context, init turns it into the
 * FirebaseAnalytics instance, and the track and setUserId methods send fixed or caller-built
 * events through that shared instance. Calls must come in that order, because init reads mContext
 * and every logging method hands mFirebaseAnalytics straight to a wrapper. Each wrapper first
 * checks DexBridge.isSDKEnabled for the analytics package. When that check fails, getInstance
 * yields null, so isStarted reports false, and logEvent or setUserId return without touching the
 * instance.
 */
package com.sylarix.homescapes;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

public class FirebaseWrapper {
    /**
     * Marked volatile so a context stored on one thread is seen by init on another;
     * mFirebaseAnalytics carries no such marker.
     */
    private static volatile Context mContext;
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static void onCreate(Context context) {
        mContext = context;
    }

    public static void init() {
        // If init runs before onCreate, mContext is still null and is passed as it is to
        // getInstance.
        mFirebaseAnalytics = safedk_FirebaseAnalytics_getInstance_a26e95e059d22cb9c522947119dca31e(mContext);
    }

    /**
     * True only after init has run while the analytics SDK was enabled; it stays false when the
     * getInstance wrapper returned null.
     */
    public static boolean isStarted() {
        return mFirebaseAnalytics != null;
    }

    public static void setUserId(String userId) {
        // While the SDK is enabled, the wrapper calls setUserId on mFirebaseAnalytics directly, so
        // init must already have set it.
        safedk_FirebaseAnalytics_setUserId_5cfd2c887e5b1ae9abb5f8661409da48(mFirebaseAnalytics, userId);
    }

    public static void trackEvent(String event_id) {
        // Passes a null Bundle, so the event is logged with no parameters.
        safedk_FirebaseAnalytics_logEvent_c41aef17a1056330e43505fec8f70854(mFirebaseAnalytics, event_id, null);
    }

    public static void trackEvent(String event_id, Map<String, String> params) {
        Bundle extraParams = new Bundle();
        // Every entry becomes a string parameter under its own key. An empty map yields an empty
        // Bundle, and keys cannot repeat because they come from a Map.
        for(Map.Entry<String, String> entry: params.entrySet()) {
            extraParams.putString(entry.getKey(), entry.getValue());
        }
        safedk_FirebaseAnalytics_logEvent_c41aef17a1056330e43505fec8f70854(mFirebaseAnalytics, event_id, extraParams);
    }

    public static void trackSession() {
        // Session, login and tutorial events use Firebase's predefined event names with no
        // parameters.
        safedk_FirebaseAnalytics_logEvent_c41aef17a1056330e43505fec8f70854(mFirebaseAnalytics, FirebaseAnalytics.Event.APP_OPEN, null);
    }

    public static void trackFBLogin() {
        safedk_FirebaseAnalytics_logEvent_c41aef17a1056330e43505fec8f70854(mFirebaseAnalytics, FirebaseAnalytics.Event.LOGIN, null);
    }

    public static void trackTutorialFinished() {
        safedk_FirebaseAnalytics_logEvent_c41aef17a1056330e43505fec8f70854(mFirebaseAnalytics, FirebaseAnalytics.Event.TUTORIAL_COMPLETE, null);
    }

    public static void trackLevel(int level) {
        Bundle extraParams = new Bundle();
        // The int level is widened to long for putLong; for example, level 7 is stored as 7L under
        // Param.LEVEL.
        extraParams.putLong(FirebaseAnalytics.Param.LEVEL, level);
        safedk_FirebaseAnalytics_logEvent_c41aef17a1056330e43505fec8f70854(mFirebaseAnalytics, FirebaseAnalytics.Event.LEVEL_UP, extraParams);
    }

    public static void trackBankOpened() {
        Bundle params = new Bundle();
        // Opening the bank is reported as viewing an item list whose category is the fixed string
        // "coins".
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "coins");
        safedk_FirebaseAnalytics_logEvent_c41aef17a1056330e43505fec8f70854(mFirebaseAnalytics, FirebaseAnalytics.Event.VIEW_ITEM_LIST, params);
    }

    /**
     * Returns null without calling Firebase when the analytics SDK is disabled. Otherwise it times
     * FirebaseAnalytics.getInstance with StartTimeStats and returns its result.
     */
    public static com.google.firebase.analytics.FirebaseAnalytics safedk_FirebaseAnalytics_getInstance_a26e95e059d22cb9c522947119dca31e(android.content.Context param0)
    {
        Logger.d("FirebaseAnalytics|SafeDK: Call> Lcom/google/firebase/analytics/FirebaseAnalytics;->getInstance(Landroid/content/Context;)Lcom/google/firebase/analytics/FirebaseAnalytics;");

        if (!DexBridge.isSDKEnabled("com.google.firebase.analytics")) {
            return null;
        }

        StartTimeStats.getInstance().startMeasure("com.google.firebase.analytics",
                "Lcom/google/firebase/analytics/FirebaseAnalytics;->getInstance(Landroid/content/Context;)Lcom/google/firebase/analytics/FirebaseAnalytics;");

        com.google.firebase.analytics.FirebaseAnalytics result = com.google.firebase.analytics.FirebaseAnalytics.getInstance(param0);
        StartTimeStats.getInstance().stopMeasure(
                "Lcom/google/firebase/analytics/FirebaseAnalytics;->getInstance(Landroid/content/Context;)Lcom/google/firebase/analytics/FirebaseAnalytics;");

        return result;
    }

    /**
     * When the SDK is enabled, calls logEvent on the given instance between startMeasure and
     * stopMeasure; the instance itself is not checked for null here.
     */
    public static void safedk_FirebaseAnalytics_logEvent_c41aef17a1056330e43505fec8f70854(com.google.firebase.analytics.FirebaseAnalytics instance, java.lang.String param0, android.os.Bundle param1)
    {
        Logger.d("FirebaseAnalytics|SafeDK: Call> Lcom/google/firebase/analytics/FirebaseAnalytics;->logEvent(Ljava/lang/String;Landroid/os/Bundle;)V");

        if (!DexBridge.isSDKEnabled("com.google.firebase.analytics")) {
            return;
        }

        StartTimeStats.getInstance().startMeasure("com.google.firebase.analytics",
                "Lcom/google/firebase/analytics/FirebaseAnalytics;->logEvent(Ljava/lang/String;Landroid/os/Bundle;)V");

        instance.logEvent(param0, param1);
        StartTimeStats.getInstance().stopMeasure(
                "Lcom/google/firebase/analytics/FirebaseAnalytics;->logEvent(Ljava/lang/String;Landroid/os/Bundle;)V");
    }

    /**
     * Same guard and timing as the logEvent wrapper, forwarding the user id to setUserId on the
     * given instance.
     */
    public static void safedk_FirebaseAnalytics_setUserId_5cfd2c887e5b1ae9abb5f8661409da48(com.google.firebase.analytics.FirebaseAnalytics instance, java.lang.String param0)
    {
        Logger.d("FirebaseAnalytics|SafeDK: Call> Lcom/google/firebase/analytics/FirebaseAnalytics;->setUserId(Ljava/lang/String;)V");

        if (!DexBridge.isSDKEnabled("com.google.firebase.analytics")) {
            return;
        }

        StartTimeStats.getInstance().startMeasure("com.google.firebase.analytics",
                "Lcom/google/firebase/analytics/FirebaseAnalytics;->setUserId(Ljava/lang/String;)V");

        instance.setUserId(param0);
        StartTimeStats.getInstance().stopMeasure(
                "Lcom/google/firebase/analytics/FirebaseAnalytics;->setUserId(Ljava/lang/String;)V");
    }
}
