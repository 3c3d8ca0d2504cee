/*
 * Connects the engine's native code to the Facebook Android SDK: it fetches deferred app link
 * data, runs Graph requests in one-request batches with a shared timeout and retry on executor
 * rejection, collects attribution identifiers as JSON and reports the application id. Results go
 * back to native code through the static native methods, and deferred-link results are always
 * posted to the GL thread first. Every SDK call goes through a static wrapper that logs the call
 * and checks DexBridge.isSDKEnabled("com.facebook"). When the SDK is disabled, the wrapper returns
 * a default instead of calling it; otherwise it times the call with StartTimeStats. State shared
 * across calls is held in static fields: the activity, the request timeout and the retry handler.
 */
package com.sylarix.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.appevents.internal.ActivityLifecycleTracker;
import com.facebook.applinks.AppLinkData;
import com.facebook.internal.AppCall;
import com.facebook.internal.AttributionIdentifiers;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.sylarix.engine.LifeCycleActivity;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;
import org.json.JSONObject;

/**
 * All members are static, so every instance and caller shares the same activity, timeout and
 * handler.
 */
public class SylarixFacebook implements LifeCycleActivity.ILifecycleCallbacks
{
	/**
	 * processDeferredDeeplink needs this activity for its UI thread and application context; while
	 * it is null, that method reports a null url at once instead of fetching.
	 */
	static private Activity mActivity = null;

	/**
	 * Timeout in milliseconds applied to every Graph request batch: 1000*60*3 = 180000 ms, three
	 * minutes.
	 */
	static private int globalTimeout = 1000*60*3;
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that first loads this
	 * class, so delayed request retries run on that thread.
	 */
	static private Handler mHandler = new Handler();

	/**
	 * Entry points into native code; each reports one outcome, and those not called here are
	 * presumably reached from other parts of the class.
	 */
	static private native void nativeOnRequestSent();
	static private native void nativeOnRequestSentError();
	static private native void nativeOnRequestDialogClosed();
	static private native void nativeOnDialogPosted();
	static private native void nativeOnDialogCanceled();

	static private native void nativeOnDeleteAppRequest(boolean result, String requestId);
	static native void nativeOnLogout();
	static private native void nativeOnUserInfoAvailable();
	static private native void nativeOnUserInfoFailed();
	static private native void nativeOnFriendsInfoAvailable();
	static private native void nativeOnFriendsInfoFailed();
	static private native void nativeOnLikesInfoAvailable();
	static private native void nativeOnLikesInfoFailed();
	static private native void nativeOnGetAppRequestsInfoAvailable();
	static private native void nativeOnGetAppRequestsInfoFailed();
	private static native void nativeOnRequestFailed();
	private static native void nativeOnClearPermissionsSucceeded();
	private static native void nativeOnClearPermissionsInfoFailed();
	private static native void nativeOnLoginCompleted();
	private static native void nativeOnLoginCanceled();
	private static native void nativeOnLoginFailed();
	private static native void nativeOnLoginForPublishCompleted();
	private static native void nativeOnLoginForPublishCanceled();
	private static native void nativeOnLoginForPublishFailed();
	/**
	 * Receives the requestId given to processDeferredDeeplink together with the target url, or
	 * null when there is no link or the fetch failed.
	 */
	private static native void nativeOnDeferredAppLinkDataFetched(int requestId, String url);

	/**
	 * Starts an asynchronous deferred app link lookup and reports the result for requestId through
	 * finishDeferredLinkRequest, on success and on each failure path shown.
	 */
	static public void processDeferredDeeplink(final int requestId)
	{
		// Without an activity there is no UI thread or context to use, so the request is finished
		// with a null url to keep native code from waiting.
		if (null == mActivity)
		{
			Log.e("SylarixFacebook", "Not ready to process deeplink: null activity");
			finishDeferredLinkRequest(requestId, null);
			return;
		}

		// The fetch is started on the UI thread; the completion handler may run later on whatever
		// thread the SDK chooses, which is why the result is re-posted to the GL thread.
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Log.d("SylarixFacebook", "Checking for deferred deeplink");
					// The application context is passed rather than the activity itself, so the
					// SDK's pending fetch does not hold onto the activity.
					safedk_AppLinkData_fetchDeferredAppLinkData_76eb492e29fa93002f8e8c841b08accf(mActivity.getApplicationContext(),
							new AppLinkData.CompletionHandler()
					{
						@Override
						public void onDeferredAppLinkDataFetched(AppLinkData appLinkData)
						{
							// Stays null unless both the link data and its target Uri are present,
							// so "no deferred link" and "link without target" look the same to
							// native code.
							String url = null;

							if (null != appLinkData)
							{
								Uri targetUrl = safedk_AppLinkData_getTargetUri_493da38ed712909d036296017a30add0(appLinkData);
								if (null != targetUrl)
								{
									url = targetUrl.toString();
									Log.d("SylarixFacebook", "Processing deferred deeplink form FB: " + url);
								}
							}

							// Called once per completion, whether url was found or not.
							finishDeferredLinkRequest(requestId, url);
						}

						// Returns the link's target Uri, timing the call; when the SDK is disabled
						// it returns whatever DexBridge.generateEmptyObject builds for the Uri
						// type instead.
						public static Uri safedk_AppLinkData_getTargetUri_493da38ed712909d036296017a30add0(AppLinkData appLinkData) {
                            Logger.d("Facebook|SafeDK: Call> Lcom/facebook/applinks/AppLinkData;->getTargetUri()Landroid/net/Uri;");
                            if (!DexBridge.isSDKEnabled("com.facebook")) {
                                return (Uri) DexBridge.generateEmptyObject("Landroid/net/Uri;");
                            }
                            StartTimeStats instance = StartTimeStats.getInstance();
                            instance.startMeasure("com.facebook", "Lcom/facebook/applinks/AppLinkData;->getTargetUri()Landroid/net/Uri;");
                            Uri targetUri = appLinkData.getTargetUri();
                            instance.stopMeasure("Lcom/facebook/applinks/AppLinkData;->getTargetUri()Landroid/net/Uri;");
                            return targetUri;
                        }
					});
				}
				catch (Exception e)
				{
					// An exception thrown while starting the fetch is treated like "no link": it
					// is logged, and requestId is still finished with null.
					Log.e("SylarixFacebook", "Fetch deferred error" + e.getMessage());
					finishDeferredLinkRequest(requestId, null);
				}
			}

			// When the SDK is disabled, this returns without starting the fetch, and the
			// completion handler is called at once with no link data.
			public static void safedk_AppLinkData_fetchDeferredAppLinkData_76eb492e29fa93002f8e8c841b08accf(Context context, AppLinkData.CompletionHandler completionHandler) {
                Logger.d("Facebook|SafeDK: Call> Lcom/facebook/applinks/AppLinkData;->fetchDeferredAppLinkData(Landroid/content/Context;Lcom/facebook/applinks/AppLinkData$CompletionHandler;)V");
                if (!DexBridge.isSDKEnabled("com.facebook")) {
                    completionHandler.onDeferredAppLinkDataFetched(null);
                    return;
                }
                // Timing is measured around the fetch call only, not around the later completion
                // callback.
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.facebook", "Lcom/facebook/applinks/AppLinkData;->fetchDeferredAppLinkData(Landroid/content/Context;Lcom/facebook/applinks/AppLinkData$CompletionHandler;)V");
                AppLinkData.fetchDeferredAppLinkData(context, completionHandler);
                instance.stopMeasure("Lcom/facebook/applinks/AppLinkData;->fetchDeferredAppLinkData(Landroid/content/Context;Lcom/facebook/applinks/AppLinkData$CompletionHandler;)V");
            }
		});
	}

	/**
	 * Hands the deferred-link result to native code on the engine's GL thread, so the native
	 * callback never runs on the UI thread or an SDK thread.
	 */
	static private void finishDeferredLinkRequest(final int requestId, final String url)
	{
		Sylarix.runOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				nativeOnDeferredAppLinkDataFetched(requestId, url);
			}
		});
	}

	/**
	 * Runs a single request as a batch with globalTimeout. If the executor rejects it and
	 * rejectTryAgainAfterSeconds is positive, the same call is scheduled again after that delay.
	 * For any other failure, the request's own callback gets a null response.
	 */
	static private void executeRequestAsync(final GraphRequest request, final int rejectTryAgainAfterSeconds)
	{
		try
		{
			// Wrapping the one request in a batch is what allows the shared timeout to be set
			// before execution.
			GraphRequestBatch batch = safedk_GraphRequestBatch_init_c22d32b78b4c898d82e1f293c89c4c80(new GraphRequest[]{request});
			safedk_GraphRequestBatch_setTimeout_aa7f792d977138b34cd5aa27075193b9(batch, globalTimeout);
			safedk_GraphRequestBatch_executeAsync_5f34465d88a5e1912a6a989e7e1b9333(batch);
			// Returning here on success skips the failure callback at the end.
			return;
		}
		catch (RejectedExecutionException ex)
		{
			Log.e("SylarixFacebook", "Reject execute request: " + ex.getMessage());

			// Executor is saturated: retry later instead of failing right away
			if (rejectTryAgainAfterSeconds > 0)
			{
				// The retry reuses the same interval and calls this method again, so rejections
				// keep being retried every N seconds until one succeeds; for example, 5 gives a
				// 5000 ms delay each time.
				mHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						executeRequestAsync(request, rejectTryAgainAfterSeconds);
					}
				}, rejectTryAgainAfterSeconds * 1000);
				// Returning prevents the null-response callback from firing while a retry is
				// pending.
				return;
			}
		}
		catch (Exception ex)
		{
			Log.e("SylarixFacebook", "Can't execute request: " + ex.getMessage());
		}

		// Reached after an exception other than rejection, or after a rejection with a zero or
		// negative retry interval. Passing a null response makes isResponseSucceeded return false
		// and getResponseError return the synthetic -1 error, so the caller's callback handles it
		// as an ordinary failure.
		safedk_GraphRequest$Callback_onCompleted_16a43eefaabc9e7f19bc67dc0011eff6(safedk_GraphRequest_getCallback_b4e93f27f1a61f34bc33cad7732aa851(request), null);
	}

	/**
	 * A response counts as successful only when it exists and carries no error; the null response
	 * from executeRequestAsync's failure path is therefore a failure.
	 */
	static private boolean isResponseSucceeded(GraphResponse response)
	{
		return response != null && safedk_GraphResponse_getError_ab842b512c4431a2823604040e7c78ac(response) == null;
	}

	/**
	 * Never returns null for a null response: it builds an error with code -1 and the message
	 * "Error on start execute request", which marks a request that never started.
	 */
	static private FacebookRequestError getResponseError(GraphResponse response)
	{
		// For a non-null response this passes through the SDK's error, which is null on success,
		// so callers should check isResponseSucceeded first.
		return response != null ? safedk_GraphResponse_getError_ab842b512c4431a2823604040e7c78ac(response) :
				safedk_FacebookRequestError_init_fd695493ab2111c56623de541be34008(-1, null, "Error on start execute request");
	}

	/**
	 * Returns the configured Facebook application id, or an empty string if the SDK has not been
	 * initialized yet, so callers never get null from this path.
	 */
	public static String getApplicationId()
	{
		return safedk_FacebookSdk_isInitialized_5835621ba990c666dff88592bc543c60() ? safedk_FacebookSdk_getApplicationId_fb018b99ce2a9445e695cb4507f37c13() : "";
	}

	/**
	 * Builds a JSON object with up to three keys: advertiser_id and advertiser_tracking_enabled
	 * are written only together, when an advertiser id exists, and attribution is written when an
	 * attribution id exists. Any exception is logged and the object built so far is returned.
	 */
	public static JSONObject getAttributionIdentifiers()
	{
		JSONObject json = new JSONObject();
		try
		{
			// With the SDK disabled the wrapper returns null, which yields an empty JSON object.
			AttributionIdentifiers attributionIdentifiers = safedk_AttributionIdentifiers_getAttributionIdentifiers_18bccfd38bee65b80c9f960090e59d8f(Sylarix.getContext());
			if (attributionIdentifiers != null)
			{
				if (safedk_AttributionIdentifiers_getAndroidAdvertiserId_ea79542287bfa121a523f72ea7a25c28(attributionIdentifiers) != null)
				{
					json.put("advertiser_id", safedk_AttributionIdentifiers_getAndroidAdvertiserId_ea79542287bfa121a523f72ea7a25c28(attributionIdentifiers));
					// The stored flag is the negation of isTrackingLimited: limited tracking is
					// written as false.
					json.put("advertiser_tracking_enabled", !safedk_AttributionIdentifiers_isTrackingLimited_7b073ec3a1eb1fe7826c2d8ca3748679(attributionIdentifiers));
				}
				if (safedk_AttributionIdentifiers_getAttributionId_19c514e3fd133bcb8695bf184dadfad5(attributionIdentifiers) != null)
				{
					json.put("attribution", safedk_AttributionIdentifiers_getAttributionId_19c514e3fd133bcb8695bf184dadfad5(attributionIdentifiers));
				}
			}
		}
		catch (Exception ex)
		{
			// Keys already put before the exception stay in the returned object, so the result can
			// be partial.
			Log.e("SylarixFacebook", "getAttributionIdentifiers error: " + ex.toString());
		}

		// Never null; an empty object means no identifiers were available.
		return json;
	}

    /**
     * Stops the token tracker when the SDK is enabled; when it is disabled the call does nothing.
     */
    public static void safedk_AccessTokenTracker_stopTracking_6dc7c1e8aa95520d06dba8f214f15b09(AccessTokenTracker accessTokenTracker) {
        Logger.d("Facebook|SafeDK: Call> Lcom/facebook/AccessTokenTracker;->stopTracking()V");
        if (!DexBridge.isSDKEnabled("com.facebook")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook", "Lcom/facebook/AccessTokenTracker;->stopTracking()V");
        accessTokenTracker.stopTracking();
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/AccessTokenTracker;->stopTracking()V");
    }

    /**
     * Returns the current access token, or null when the SDK is disabled, which callers cannot
     * tell apart from "not logged in".
     */
    public static AccessToken safedk_AccessToken_getCurrentAccessToken_df3330f84b4803615a26d5329223cccc() {
        Logger.d("Facebook|SafeDK: Call> Lcom/facebook/AccessToken;->getCurrentAccessToken()Lcom/facebook/AccessToken;");
        if (!DexBridge.isSDKEnabled("com.facebook")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook", "Lcom/facebook/AccessToken;->getCurrentAccessToken()Lcom/facebook/AccessToken;");
        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/AccessToken;->getCurrentAccessToken()Lcom/facebook/AccessToken;");
        return currentAccessToken;
    }

    /**
     * When the SDK is disabled, returns the object DexBridge.generateEmptyObject builds for the
     * Set type in place of the token's permissions.
     */
    public static Set safedk_AccessToken_getPermissions_4475c6a4f18874fa1bd17ecd3eaaa832(AccessToken accessToken) {
        Logger.d("Facebook|SafeDK: Call> Lcom/facebook/AccessToken;->getPermissions()Ljava/util/Set;");
        if (!DexBridge.isSDKEnabled("com.facebook")) {
            return (Set) DexBridge.generateEmptyObject("Ljava/util/Set;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook", "Lcom/facebook/AccessToken;->getPermissions()Ljava/util/Set;");
        Set permissions = accessToken.getPermissions();
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/AccessToken;->getPermissions()Ljava/util/Set;");
        return permissions;
    }

    /**
     * Starts the SDK's activity lifecycle tracking for the application with the given string
     * argument; it does nothing when the SDK is disabled.
     */
    public static void safedk_ActivityLifecycleTracker_startTracking_05f8f4616530ef4b7a29345895f8d56b(Application application, String str) {
        Logger.d("Facebook|SafeDK: Call> Lcom/facebook/appevents/internal/ActivityLifecycleTracker;->startTracking(Landroid/app/Application;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.facebook")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.facebook", "Lcom/facebook/appevents/internal/ActivityLifecycleTracker;->startTracking(Landroid/app/Application;Ljava/lang/String;)V");
        ActivityLifecycleTracker.startTracking(application, str);
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/appevents/internal/ActivityLifecycleTracker;->startTracking(Landroid/app/Application;Ljava/lang/String;)V");
    }

    /**
     * Returns the SDK's current pending call, or null when the SDK is disabled, which is the same
     * value as having no pending call.
     */
    public static AppCall safedk_AppCall_getCurrentPendingCall_881c38623d3d216ae7d2695d785a00c5() {
        Logger.d("Facebook|SafeDK: Call> Lcom/facebook/internal/AppCall;->getCurrentPendingCall()Lcom/facebook/internal/AppCall;");
        if (!DexBridge.isSDKEnabled("com.facebook")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook", "Lcom/facebook/internal/AppCall;->getCurrentPendingCall()Lcom/facebook/internal/AppCall;");
        AppCall currentPendingCall = AppCall.getCurrentPendingCall();
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/internal/AppCall;->getCurrentPendingCall()Lcom/facebook/internal/AppCall;");
        return currentPendingCall;
    }

    /**
     * Returns 0 in place of the call's request code when the SDK is disabled.
     */
    public static int safedk_AppCall_getRequestCode_0dedac7fe121d948a97b26aa63432c26(AppCall appCall) {
        Logger.d("Facebook|SafeDK: Call> Lcom/facebook/internal/AppCall;->getRequestCode()I");
        if (!DexBridge.isSDKEnabled("com.facebook")) {
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook", "Lcom/facebook/internal/AppCall;->getRequestCode()I");
        int requestCode = appCall.getRequestCode();
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/internal/AppCall;->getRequestCode()I");
        return requestCode;
    }

    /**
     * Returns the pending call's request intent, or the DexBridge placeholder intent when the SDK
     * is disabled.
     */
    public static Intent safedk_AppCall_getRequestIntent_349d17411ce2c619f85dac8ceae195de(AppCall appCall) {
        Logger.d("Facebook|SafeDK: Call> Lcom/facebook/internal/AppCall;->getRequestIntent()Landroid/content/Intent;");
        if (!DexBridge.isSDKEnabled("com.facebook")) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook", "Lcom/facebook/internal/AppCall;->getRequestIntent()Landroid/content/Intent;");
        Intent requestIntent = appCall.getRequestIntent();
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/internal/AppCall;->getRequestIntent()Landroid/content/Intent;");
        return requestIntent;
    }

    /**
     * The disabled-SDK result comes from DexBridge.generateEmptyObject for String, and
     * getAttributionIdentifiers writes the advertiser keys whenever that result is non-null.
     */
    public static String safedk_AttributionIdentifiers_getAndroidAdvertiserId_ea79542287bfa121a523f72ea7a25c28(AttributionIdentifiers attributionIdentifiers) {
        Logger.d("Facebook|SafeDK: Call> Lcom/facebook/internal/AttributionIdentifiers;->getAndroidAdvertiserId()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.facebook")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook", "Lcom/facebook/internal/AttributionIdentifiers;->getAndroidAdvertiserId()Ljava/lang/String;");
        String androidAdvertiserId = attributionIdentifiers.getAndroidAdvertiserId();
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/internal/AttributionIdentifiers;->getAndroidAdvertiserId()Ljava/lang/String;");
        return androidAdvertiserId;
    }

    /**
     * Same pattern as the advertiser id wrapper, for the attribution id.
     */
    public static String safedk_AttributionIdentifiers_getAttributionId_19c514e3fd133bcb8695bf184dadfad5(AttributionIdentifiers attributionIdentifiers) {
        Logger.d("Facebook|SafeDK: Call> Lcom/facebook/internal/AttributionIdentifiers;->getAttributionId()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.facebook")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook", "Lcom/facebook/internal/AttributionIdentifiers;->getAttributionId()Ljava/lang/String;");
        String attributionId = attributionIdentifiers.getAttributionId();
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/internal/AttributionIdentifiers;->getAttributionId()Ljava/lang/String;");
        return attributionId;
    }

    /**
     * Returns null when the SDK is disabled, which getAttributionIdentifiers treats as "no
     * identifiers".
     */
    public static AttributionIdentifiers safedk_AttributionIdentifiers_getAttributionIdentifiers_18bccfd38bee65b80c9f960090e59d8f(Context context) {
        Logger.d("Facebook|SafeDK: Call> Lcom/facebook/internal/AttributionIdentifiers;->getAttributionIdentifiers(Landroid/content/Context;)Lcom/facebook/internal/AttributionIdentifiers;");
        if (!DexBridge.isSDKEnabled("com.facebook")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook", "Lcom/facebook/internal/AttributionIdentifiers;->getAttributionIdentifiers(Landroid/content/Context;)Lcom/facebook/internal/AttributionIdentifiers;");
        AttributionIdentifiers attributionIdentifiers = AttributionIdentifiers.getAttributionIdentifiers(context);
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/internal/AttributionIdentifiers;->getAttributionIdentifiers(Landroid/content/Context;)Lcom/facebook/internal/AttributionIdentifiers;");
        return attributionIdentifiers;
    }

    /**
     * Returns false when the SDK is disabled, which getAttributionIdentifiers would record as
     * tracking enabled.
     */
    public static boolean safedk_AttributionIdentifiers_isTrackingLimited_7b073ec3a1eb1fe7826c2d8ca3748679(AttributionIdentifiers attributionIdentifiers) {
        Logger.d("Facebook|SafeDK: Call> Lcom/facebook/internal/AttributionIdentifiers;->isTrackingLimited()Z");
        if (!DexBridge.isSDKEnabled("com.facebook")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook", "Lcom/facebook/internal/AttributionIdentifiers;->isTrackingLimited()Z");
        boolean isTrackingLimited = attributionIdentifiers.isTrackingLimited();
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/internal/AttributionIdentifiers;->isTrackingLimited()Z");
        return isTrackingLimited;
    }

	/**
	 * Creates a new CallbackManager, or returns null when the SDK is disabled, so callers must
	 * handle a null manager.
	 */
	public static CallbackManager safedk_CallbackManager$Factory_create_d24089811715ed4ac95320aa359d024f() {
        Logger.d("Facebook|SafeDK: Call> Lcom/facebook/CallbackManager$Factory;->create()Lcom/facebook/CallbackManager;");
        if (!DexBridge.isSDKEnabled("com.facebook")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook", "Lcom/facebook/CallbackManager$Factory;->create()Lcom/facebook/CallbackManager;");
        CallbackManager create = CallbackManager.Factory.create();
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/CallbackManager$Factory;->create()Lcom/facebook/CallbackManager;");
        return create;
    }

    /**
     * Forwards an activity result to the callback manager and returns whether it was handled;
     * returns false when the SDK is disabled, so the result counts as not handled.
     */
    public static boolean safedk_CallbackManager_onActivityResult_698abb39f72d104043378d02478567b8(CallbackManager callbackManager, int i, int i2, Intent intent) {
        Logger.d("Facebook|SafeDK: Call> Lcom/facebook/CallbackManager;->onActivityResult(IILandroid/content/Intent;)Z");
        if (!DexBridge.isSDKEnabled("com.facebook")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook", "Lcom/facebook/CallbackManager;->onActivityResult(IILandroid/content/Intent;)Z");
        boolean onActivityResult = callbackManager.onActivityResult(i, i2, intent);
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/CallbackManager;->onActivityResult(IILandroid/content/Intent;)Z");
        return onActivityResult;
    }
}
