/*
 * Handles a refresh of the Firebase instance ID token. When the refreshed token is non-null, it
 * logs the refresh, asks Misc to register the push token, and passes the token to the AppsFlyer
 * SDK class f through two static wrappers. Each wrapper first checks DexBridge.isSDKEnabled for
 * the AppsFlyer package and skips the real call when that check fails, timing the call with
 * StartTimeStats when it proceeds.
 */
package com.sylarix.homescapes;

import android.content.Context;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.sylarix.lib.Logger;

public class CustomFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "FirebaseIDService";

    @Override
    public void onTokenRefresh() {
        // getToken can return null when no token is ready, and the check below then skips every
        // handler for this refresh.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "onTokenRefresh " + refreshedToken);
        if (refreshedToken != null) {
            Logger.logInfo("FirebaseIDServiceRefreshed token");
            handleFCMToken(refreshedToken);
            // The value returned by a() is not kept; the call runs before b is handed the token,
            // so the two keep this order.
            safedk_f_a_2f9c0bb4f11c02f5284712d59aeb4eda();
            safedk_f_b_dc54490336fd00c2e4cfb85a8f4ad0ac(getApplicationContext(), refreshedToken);
        }
    }

    /**
     * The token argument is not used here; registration goes through Misc.hsRegisterPushToken,
     * which takes no arguments.
     */
    private void handleFCMToken(String refreshedToken) {
        Misc.hsRegisterPushToken();
    }

    /**
     * Returns null without calling AppsFlyer when the SDK is disabled, so any caller that uses the
     * result must allow for null.
     */
    public static com.appsflyer.f safedk_f_a_2f9c0bb4f11c02f5284712d59aeb4eda() {
        com.safedk.android.utils.Logger.d("AppsFlyer|SafeDK: Call> Lcom/appsflyer/f;->a()Lcom/appsflyer/f;");
        if (!com.safedk.android.internal.DexBridge.isSDKEnabled("com.appsflyer")) {
            return null;
        }
        com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure("com.appsflyer", "Lcom/appsflyer/f;->a()Lcom/appsflyer/f;");
        com.appsflyer.f result = com.appsflyer.f.a();
        com.safedk.android.analytics.StartTimeStats.getInstance().stopMeasure("Lcom/appsflyer/f;->a()Lcom/appsflyer/f;");
        return result;
    }

    /**
     * Does nothing when the AppsFlyer SDK is disabled; otherwise startMeasure and stopMeasure
     * bracket only the call to f.b with the context and token.
     */
    public static void safedk_f_b_dc54490336fd00c2e4cfb85a8f4ad0ac(Context param0, String param1)
    {
        com.safedk.android.utils.Logger.d("AppsFlyer|SafeDK: Call> Lcom/appsflyer/f;->b(Landroid/content/Context;Ljava/lang/String;)V");
        if (!com.safedk.android.internal.DexBridge.isSDKEnabled("com.appsflyer")) {
            return;
        }
        com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure("com.appsflyer", "Lcom/appsflyer/f;->b(Landroid/content/Context;Ljava/lang/String;)V");
        com.appsflyer.f.b(param0, param1);
        com.safedk.android.analytics.StartTimeStats.getInstance().stopMeasure("Lcom/appsflyer/f;->b(Landroid/content/Context;Ljava/lang/String;)V");
    }
}
