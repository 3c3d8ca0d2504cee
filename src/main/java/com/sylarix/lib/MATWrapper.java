/*
 * Wraps the Tune attribution SDK in static methods that queue work until the tracker is ready.
 * startMAT only builds a start task, and that task runs on its own background thread once a user
 * id is known, whether it was set before or after startMAT. The task sets up the tracker and
 * advertising ids, then drains the queued commands and sets mStarted. All of this is guarded by
 * the mCommandQueue lock, so tracking calls go through executeCommand and are either queued or run
 * at once. Deferred deep links are passed to native code on the GL thread.
 */
package com.sylarix.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.tune.Tune;
import com.tune.TuneDeeplinkListener;
import com.tune.TuneEvent;
import com.tune.TuneEventItem;
import com.tune.TuneListener;
import com.tune.TuneTracker;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import org.json.JSONObject;

public class MATWrapper
{
    /**
     * Optional values that AddEventAttributes copies onto an event; null fields are passed on as
     * null, and the fields can only be set from within this package.
     */
    public static class AdditionalAttributes
    {
        String attribute1 = null;
        String attribute2 = null;
        String attribute3 = null;
        String attribute4 = null;
        String attribute5 = null;
        String contentId = null;
    }

    private static final String LOG_TAG = "SylarixTune ";

    private static volatile Tune mMAT = null;
    private static volatile Activity mResumedActivity = null;
    /**
     * Set by startMAT once the start task exists; it stays true, so later startMAT calls are
     * ignored.
     */
    private static volatile boolean mInitialized = false;
    /**
     * Becomes true only after the queue has been drained, under the queue lock; from then on
     * executeCommand runs commands at once.
     */
    private static volatile boolean mStarted = false;
    /**
     * Kept until the start task runs; the task reads it, so the id given most recently before the
     * start is the one applied.
     */
    private static volatile String mPendingUserId = null;
    /**
     * Cleared by processStart when the start thread is launched, so the task is launched at most
     * once.
     */
    private static volatile Runnable mStartCommand = null;
    // Commands issued before the tracker is started are queued and run once it is set up.
    private static final Queue<Runnable> mCommandQueue = new ArrayDeque<Runnable>();

    /**
     * Logs each SDK request callback; it is installed only when startMAT is called with debugLog
     * true.
     */
    private static class MATListener implements TuneListener
    {
        @Override
        public void enqueuedActionWithRefId(String refId)
        {
            Log.d(LOG_TAG, "enqueuedActionWithRefId : " + (refId == null ? "null" : refId));
        }

        @Override
        public void enqueuedRequest(String url, JSONObject requestData) {
            Log.d(LOG_TAG, "enqueuedRequest url = " + (url == null ? "null" : url) + " payload =" + (requestData == null ? "null" : requestData));
        }

        @Override
        public void didSucceedWithData(JSONObject requestData) {
            Log.i(LOG_TAG, "request success : " + (requestData == null ? "null" : requestData.toString()));
        }

        @Override
        public void didFailWithError(JSONObject requestData) {
            Log.e(LOG_TAG, "request failure : " + (requestData == null ? "null" : requestData.toString()));
        }
    }

    private static class MATDeferredLinkListener implements TuneDeeplinkListener
    {
        @Override
        public void didFailDeeplink(String error) {

        }

        @Override
        public void didReceiveDeeplink(final String deeplink)
        {
            // Null links are dropped, and the native callback is posted to the GL thread rather
            // than run on the SDK's callback thread.
            if (deeplink != null)
            {
                Log.d(LOG_TAG, "DidReceiveDeeplink: " + deeplink);
                Sylarix.runOnGLThread(new Runnable() { public void run() { nativeOnDeferredUrl(deeplink); }});
            }
        }
    }

    public static void startMAT(final String advertiserId, final String conversionKey, final boolean debugLog, final boolean deferredLinking, final String packageName)
    {
        synchronized (mCommandQueue)
        {
            // A second call returns before building a task, so the first call's parameters stay in
            // effect.
            if (isInitialized()) {
                Log.w(LOG_TAG, "multiple calls to startMAT");
                return;
            }

            mStartCommand = new Runnable()
                    {
                        public void run()
                        {
                            // The thread is lowered to background priority because the Play
                            // services advertising id lookup blocks and may not run on the main
                            // thread.
                            Thread.currentThread().setName("SylarixTune ");
                            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

                            Context ctx = Sylarix.getActivity().getApplicationContext();

                            Tune.init(ctx, advertiserId, conversionKey);
                            mMAT = Tune.getInstance();

                            if (packageName != null && packageName.length() > 0)
                                mMAT.setPackageName(packageName);

                            // This is never null here, because processStart is only reached after
                            // a user id has been stored.
                            mMAT.setUserId(mPendingUserId);
                            mMAT.setShouldAutoCollectDeviceLocation(false);
                            mMAT.setListener(debugLog ? new MATListener() : null);

                            // If the Google Play id lookup throws for any reason, the catch clears
                            // the Google id and reads the "advertising_id" and "limit_ad_tracking"
                            // secure settings for setFireAdvertisingId. The Android ID is also set
                            // in this case.
                            try {
                                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
                                mMAT.setGoogleAdvertisingId(info.getId(), info.isLimitAdTrackingEnabled());
                                mMAT.setFireAdvertisingId(null, false);
                            } catch (Exception err) {
                                try {
                                    final String ID = "advertising_id";
                                    final String ID_LTA = "limit_ad_tracking";
                                    String advertisingId = Settings.Secure.getString(ctx.getContentResolver(), ID);
                                    // getInt throws if the setting is missing; the inner catch
                                    // then clears the Fire id instead of aborting the start.
                                    boolean limitAdTracking = (Settings.Secure.getInt(ctx.getContentResolver(), ID_LTA) != 0);
                                    mMAT.setFireAdvertisingId(advertisingId, limitAdTracking);
                                } catch (Exception err2) {
                                    mMAT.setFireAdvertisingId(null, false);
                                }
                                mMAT.setGoogleAdvertisingId(null, false);
                                mMAT.setAndroidId(Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
                            }
                            if (deferredLinking) mMAT.registerDeeplinkListener(new MATDeferredLinkListener());

                            // executeCommand takes the same lock, so a command sent during startup
                            // either lands in the queue before the drain ends or waits and then
                            // runs directly. Because each exception is caught and logged, one
                            // failing command cannot stop the rest.
                            synchronized (mCommandQueue)
                            {
                                while (!mCommandQueue.isEmpty()) {
                                    try {
                                        mCommandQueue.poll().run();
                                    } catch (Exception e) {
                                        Log.e(LOG_TAG, "command exception", e);
                                    }
                                }
                                mStarted = true;
                            }
                        }
                    };

            // This is set while still holding the lock, so setUserId never sees the start task
            // half set up.
            mInitialized = true;

            // If setUserId ran before startMAT, the start happens now; otherwise it waits until
            // setUserId is called.
            if (mPendingUserId != null) {
                Log.d(LOG_TAG, "started by set init");
                processStart();
            }
        }
    }

    private static boolean isInitialized() {
        return mInitialized;
    }

    /**
     * Null ids are ignored. Calling setUserId("a") before startMAT stores "a" for the start task.
     * Calling it after startMAT, before launch, stores it and launches the start. Once launched, a
     * later setUserId("b") goes through executeCommand and is queued or applied directly.
     */
    public static void setUserId(final String userId)
    {
        if (userId == null) return;

        synchronized (mCommandQueue)
        {
            if (!isInitialized())
            {
                mPendingUserId = userId;
                return;
            }
            else if (!mStarted && mStartCommand != null)
            {
                mPendingUserId = userId;
                Log.d(LOG_TAG, "started by set user id");
                processStart();
                return;
            }
        }

        // The command is sent outside the lock; executeCommand takes the lock again itself.
        executeCommand(new Runnable() { public void run() { mMAT.setUserId(userId); } });
    }

    /**
     * Mutates and returns the same event, so callers can chain on it; a null aa leaves the event
     * unchanged.
     */
    private static TuneEvent AddEventAttributes(TuneEvent event, AdditionalAttributes aa)
    {
        if (aa != null)
        {
            event.withAttribute1(aa.attribute1).withAttribute2(aa.attribute2).withAttribute3(aa.attribute3)
                 .withAttribute4(aa.attribute4).withAttribute5(aa.attribute5).withContentId(aa.contentId);
        }
        return event;
    }

    public static void trackEvent(final String eventName, final AdditionalAttributes aa)
    {
        executeCommand(new Runnable()
        {
            public void run()
            {
                TuneEvent event = new TuneEvent(eventName);
                mMAT.measureEvent(AddEventAttributes(event, aa));
            }
        });
    }

    public static void trackSession()
    {
        executeCommand(new Runnable()
        {
            public void run()
            {
                // Uses the last activity reported by onResumeActivity, or Sylarix.getActivity() if
                // none was reported.
                Activity activity = mResumedActivity;
                // mResumedActivity is read when the command runs, not when it is queued, so a
                // queued session uses whichever activity was resumed last before the drain.
                mMAT.setReferralSources(activity == null ? Sylarix.getActivity() : activity);
                mMAT.measureSessionInternal();
            }
        });
    }

    public static void trackAchievedLevel(final int level, final AdditionalAttributes aa)
    {
        executeCommand(new Runnable()
        {
            public void run()
            {
                TuneEvent event = new TuneEvent("level_achieved").withLevel(level);
                mMAT.measureEvent(AddEventAttributes(event, aa));
            }
        });
    }

    public static void trackAchievementUnlocked(final String achievementName, final AdditionalAttributes aa)
    {
        executeCommand(new Runnable()
        {
            public void run()
            {
                TuneEvent event = new TuneEvent("achievement_unlocked");
                // withContentId is applied after the attributes, so the achievement name replaces
                // any aa.contentId.
                mMAT.measureEvent(AddEventAttributes(event, aa).withContentId(achievementName));
            }
        });
    }

    public static void trackPurchase(final String eventName, final String productId, final String orderId,
                                     final String currencyCode, final float unitPrice, final int quantity,
                                     final String receipt, final String receiptSignature, final AdditionalAttributes aa)
    {
        executeCommand(new Runnable()
        {
            public void run()
            {
                List<TuneEventItem> items = new ArrayList<TuneEventItem>();
                // Item revenue is quantity times unitPrice in float, for example 3 × 0.99 gives
                // about 2.97. The event-level revenue below is passed explicitly as 0.0.
                items.add(new TuneEventItem(productId).withUnitPrice(unitPrice).withQuantity(quantity).withRevenue(quantity * unitPrice));

                TuneEvent event = new TuneEvent(eventName).withEventItems(items).withAdvertiserRefId(orderId).withRevenue(0.0).withCurrencyCode(currencyCode);
                // A receipt is attached only when both the receipt and its signature are
                // non-empty.
                if (receipt != null && !receipt.isEmpty() && receiptSignature != null && !receiptSignature.isEmpty())
                {
                    event.withReceipt(receipt, receiptSignature);
                }
                if (aa != null) AddEventAttributes(event, aa);
                mMAT.measureEvent(event);
            }
        });
    }

    public static void handleOpenUrl(final String url)
    {
        executeCommand(new Runnable()
        {
            public void run() { mMAT.setReferralUrl(url); }
        });
    }

    public static void setDebugMode(final boolean debugMode)
    {
        executeCommand(new Runnable()
        {
            public void run() { mMAT.setDebugMode(debugMode); }
        });
    }

    /**
     * Returns a fixed string rather than asking the SDK.
     */
    public static String getSdkVersion()
    {
        return "4.15.3";
    }

    public static void onResumeActivity(Activity act)
    {
        // This is written without the lock; volatile makes the new activity visible to the thread
        // that runs trackSession.
        mResumedActivity = act;
    }

    /**
     * Once started, a command runs on the caller's thread while it holds the lock. Before that,
     * commands build up in the unbounded queue until the start task drains them.
     */
    private static void executeCommand(Runnable command)
    {
        synchronized (mCommandQueue)
        {
            if (mStarted)
            {
                command.run();
            }
            else
            {
                mCommandQueue.add(command);
            }
        }
    }

    /**
     * Callers already hold the lock, which Java allows them to take again; the task is cleared
     * before its thread starts, so a second launch is impossible.
     */
    private static void processStart()
    {
        synchronized (mCommandQueue)
        {
            final Runnable command = mStartCommand;
            mStartCommand = null;
            (new Thread(command)).start();
        }
    }

    /**
     * Implemented in native code; the deferred link listener calls it on the GL thread.
     */
    public static native void nativeOnDeferredUrl(String url);
    /**
     * Passes the broadcast to a new TuneTracker; any exception is logged through Logger and is not
     * thrown back to the caller.
     */
    public static void onBroadcastReceive(Context context, Intent intent) {
        try {
            new TuneTracker().onReceive(context, intent);
        } catch (Exception e) {
            Logger.logError("SylarixTune onBroadcastReceive error: " + e.getMessage());
        }
    }
}
