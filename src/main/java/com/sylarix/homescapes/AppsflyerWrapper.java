/*
 * Starts the attribution SDK only once it has the Application from onCreate, a dev key and a
 * non-empty user id, and runs the start sequence on the UI thread of the activity captured in
 * onCreate. Tracking calls made before startup are wrapped as Runnables and queued. The start
 * sequence runs every queued task and then sets mStarted under the same lock, so later calls run
 * at once on the caller's thread. An activity handed to sendDeepLinkData is passed on during
 * startup and then cleared. The conversion listener forwards an af_dp deep link to native code on
 * the GL thread.
 */
package com.sylarix.homescapes;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.appsflyer.AFLogger;
import com.appsflyer.a_2;
import com.appsflyer.ab;
import com.appsflyer.d;
import com.appsflyer.e;
import com.appsflyer.f;
import com.appsflyer.g;
import com.appsflyer.n;
import com.appsflyer.o$3;
import com.appsflyer.x;
import com.sylarix.lib.Logger;
import com.sylarix.lib.Sylarix;
import com.sylarix.lib.SylarixBilling;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppsflyerWrapper
{
	private static volatile f mAppsFlyer = null;
	private static volatile Application mApplication = null;
	private static volatile boolean mStarted = false;
	private static volatile String mDevKey = null;
	private static volatile String mUserId = null;
	private static volatile Activity mActivity;
	private static volatile Activity deepLinkActivity;
	/**
	 * Its monitor also guards mStarted, so a task added by executeTask is either queued before the
	 * queue is emptied or runs after mStarted is true, and none is dropped in between.
	 */
	private static final Queue<Runnable> mCommandQueue = new LinkedList<Runnable>();

	private static final String TAG = "[AppsflyerWrapper] ";

	/**
	 * Sets the fields processStart requires; mActivity is read only here, so startup posts to the
	 * activity that was current at this call.
	 */
	public static void onCreate(Application application)
	{
		mApplication = application;
		mActivity = Sylarix.getActivity();

		mAppsFlyer = f.a();
	}

	/**
	 * Only the first activity is kept; later calls are ignored until startup takes it and clears
	 * the field.
	 */
	public static void sendDeepLinkData(Activity activity) {
		if (deepLinkActivity == null) {
			deepLinkActivity = activity;
		}
	}

	/**
	 * Without an Application only the key is stored, and no start is tried from here; a later
	 * setUserId still calls processStart, which skips while mAppsFlyer is null.
	 */
	public static void startAppsFlyer(String devKey)
	{
		mDevKey = devKey;

		if (mApplication != null) {
			Logger.logDebug(TAG + "startAppsFlyer");
			processStart();
		}
	}

	/**
	 * Each call replaces the id and retries the start, so startAppsFlyer and setUserId may come in
	 * either order after onCreate; with the key set first, this call starts the SDK.
	 */
	public static void setUserId(String userId)
	{
		Logger.logDebug(TAG + "setUserId: " + userId);

		mUserId = userId;

		processStart();
	}

	private static void processStart() {
		// mStarted turns true only at the end of the posted Runnable, so until that Runnable has
		// run, this check lets a further call through.
		if (mUserId == null || mUserId.isEmpty() || mDevKey == null || mAppsFlyer == null || isStarted()) {
			Logger.logDebug(TAG + "processStart skip");
			return;
		}

		// The pending activity is used once and then set to null, so a later start never reuses
		// it.
		if (deepLinkActivity != null) {
			final f appsFlyer = mAppsFlyer;
			final Activity activity = deepLinkActivity;

			if (activity != null && activity.getIntent() != null) {
				ab.a().a("sendDeepLinkData", new String[]{activity.getLocalClassName(), "activity_intent_" + activity.getIntent().toString()});
			} else if (activity != null) {
				ab.a().a("sendDeepLinkData", new String[]{activity.getLocalClassName(), "activity_intent_null"});
			} else {
				ab.a().a("sendDeepLinkData", new String[]{"activity_null"});
			}

			final Intent intent = activity.getIntent();
			AFLogger.e("getDeepLinkData with activity " + (intent != null ? intent.getDataString() : ""));
			appsFlyer.a(activity.getApplication());
			deepLinkActivity= null;
		}

		// The remaining steps run later on the UI thread; processStart returns before they do.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public final void run()
			{
				if (NativeCalls.nativeIsDebugBuild()) {
					f.b();
				}
				f.c();

				// pass the Android ID to the SDK
				final String androidId = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
				ab.a().a("setAndroidIdData", new String[]{androidId});
				mAppsFlyer.h = androidId;

				// SDK initialization with the dev key and the conversion listener
				final String devKey = mDevKey;
				final d conversionListener = getConversionListener();
				ab.a().a("init", new String[]{devKey, conversionListener == null ? "null" : "conversionDataListener"});
				AFLogger.c(String.format("Initializing AppsFlyer SDK: (v%s.%s)", "4.8.8", "376"));
				mAppsFlyer.i = true;
				g.a().a("AppsFlyerKey", devKey);
				o$3.a(devKey);
				f.c_3 = conversionListener;

				f.b(mUserId);

				mAppsFlyer.a(new e() {
					@Override
					public void onValidateInApp() {
						Logger.logDebug(TAG + "Purchase validated successfully");
					}

					@Override
					public void onValidateInAppFailure(String errorMessage) {
						Logger.logDebug(TAG + "onValidateInAppFailure called: " + errorMessage);
					}
				});

				f.a();
				f.a("YOUR_PROJECT_NUMBER");


				Logger.logDebug(TAG + "startTracking with UserID: " + mUserId);
				mAppsFlyer.a(mApplication, mDevKey);
				x.a().onActivityResumed(mActivity);

				// Tasks run in the order they were queued; an exception from one is logged and the
				// rest still run. mStarted is set before the lock is released, which closes the
				// gap for executeTask.
				synchronized (mCommandQueue) {
					while (!mCommandQueue.isEmpty()) {
						final Runnable command = mCommandQueue.poll();

						try {
							command.run();
						}
						catch (final Exception e) {
							Logger.logError(TAG + "exception during task execution: " + e.getMessage());
						}

					}

					mStarted = true;
				}
			}
		});
	}

	/**
	 * Reads under the queue lock so the answer matches what executeTask sees.
	 */
	public static boolean isStarted() {
		synchronized (mCommandQueue) {
			return mStarted;
		}
	}

	/**
	 * Only onAppOpenAttribution acts on its data; the other callbacks just log, and conversion
	 * data is printed only in debug builds.
	 */
	private static d getConversionListener() {
		/**
		 * Get conversion data details
		 */
		return new d() {
			@Override
			public final void onInstallConversionDataLoaded(
					final Map<String, String> data) {

				if (NativeCalls.nativeIsDebugBuild()) {
					final StringBuilder sb = new StringBuilder();

					for (final String key : data.keySet()) {
						sb.append(key).append(": ").append(data.get(key))
								.append(",");
					}
					Logger.logDebug(TAG + "got deferred deeplink with parameters: " + sb);
				}

			}

			@Override
			public final void onInstallConversionFailure(
					final String errorMessage) {

				Logger.logDebug(TAG + "error getting conversion data: " + errorMessage);
			}

			@Override
			public final void onAppOpenAttribution(
					final Map<String, String> data) {
				// Only a non-null "link" entry is parsed; getQueryParameter returns the decoded
				// af_dp value, and an absent or empty value is skipped. Native code is called on
				// the GL thread, not the callback thread.
				for (final String attrName : data.keySet()) {
					if (attrName.equals("link") && data.get(attrName) != null) {
						final String deeplinkUrl = Uri.parse(data.get(attrName)).getQueryParameter("af_dp");

						if (deeplinkUrl != null && !deeplinkUrl.isEmpty())
						{
							Sylarix.runOnGLThread(new Runnable() {
								@Override
								public void run() {
									Sylarix.nativeOnUrlActivate(deeplinkUrl);
								}
							});
						}
					}
				}
			}

			@Override
			public final void onAttributionFailure(
					final String errorMessage) {
				Logger.logDebug(TAG + "error onAttributionFailure: " + errorMessage);
			}
		};
	}

	/**
	 * Runs the task at once on the calling thread after start, otherwise queues it; running it
	 * inside the lock keeps it ordered after every queued task.
	 */
	private static void executeTask(final Runnable runnable) {
		synchronized (mCommandQueue) {
			if (mStarted) {
				runnable.run();
			} else {
				mCommandQueue.add(runnable);
			}
		}
	}

	public static void trackTutorialComplete() {
		executeTask(new Runnable() {
			@Override
			public final void run() {
				final Map<String, Object> eventValue = new HashMap<String, Object>();
				eventValue.put("af_success", true);
				mAppsFlyer.a(mApplication, "af_tutorial_completion", eventValue);
			}
		});
	}

	/**
	 * Passes a null event name, so the event is logged as "af_purchase" and may take the
	 * receipt-validation branch.
	 */
	public static void trackPurchase(final String price, final String productId, final String currency, final String orderId, final String productJson, final String signature)
	{
		trackPurchase(null, price, productId, currency, orderId, productJson, signature);
	}

	public static void trackPurchase(final String eventName, final String price, final String productId, final String currency, final String orderId, final String productJson, final String signature)
	{
		executeTask(new Runnable()
		{
			@Override
			public final void run()
			{
				// Validation needs product JSON, a signature, no custom event name and store type
				// 1; every other purchase is logged as a plain event.
				if (productJson != null && signature != null && eventName == null && SylarixBilling.getStoreType() == 1)
				{
					final HashMap<String, Object> eventValue = new HashMap<String, Object>();
					eventValue.put("af_revenue", price);
					eventValue.put("af_content_id", productId);
					eventValue.put("af_quantity", "1");
					eventValue.put("af_currency", currency);
					eventValue.put("af_receipt_id", orderId);

					final f appsFlyer = mAppsFlyer;
					final Context context = mApplication;
					// The public key comes from the google_key string resource and is passed with
					// the signature and product JSON.
					final String publicKey = mApplication.getString(R.string.google_key);

					ab.a().a("validateAndTrackInAppPurchase", new String[]{publicKey, signature, productJson, price, currency, eventValue.toString()});
					if (!appsFlyer.j) {
						AFLogger.e("Validate in app called with parameters: " + productJson + " " + price + " " + currency);
					}

					// If any input is null, nothing is scheduled, and onValidateInAppFailure on
					// f.d is called only when f.d is set.
					if (publicKey != null && price != null && signature != null && currency != null && productJson != null) {
						final ScheduledThreadPoolExecutor executor = a_2.a().c();
						f.a(executor, new n(context.getApplicationContext(), g.a().a("AppsFlyerKey"), publicKey, signature, productJson, price, currency, eventValue, executor), 10L, TimeUnit.MILLISECONDS);
					} else if (f.d != null) {
						f.d.onValidateInAppFailure("Please provide purchase parameters");
					}
				}
				else
				{
					// af_revenue is added only for the default purchase event, so a named event
					// carries no revenue. Quantity is the integer 1 here but the string "1" in the
					// validation branch.
					final Map<String, Object> eventValue = new HashMap<String, Object>();

					if (eventName == null) {
						eventValue.put("af_revenue", price);
					}
					eventValue.put("af_content_id", productId);
					eventValue.put("af_quantity", 1);
					eventValue.put("af_currency", currency);
					eventValue.put("af_receipt_id", orderId);

					mAppsFlyer.a(mApplication, eventName == null ? "af_purchase" : eventName,  eventValue);
				}
			}
		});
	}

	/**
	 * Logs "af_login" with no value map; it is queued like every other tracking call until startup
	 * has finished.
	 */
	public static void trackLogin()
	{
		executeTask(new Runnable()
		{
			@Override
			public final void run()
			{
				mAppsFlyer.a(mApplication, "af_login", null);
			}
		});
	}

	/**
	 * The given name is passed as is with no values; before startup the call is queued and runs in
	 * order during the start sequence.
	 */
	public static void trackEvent(final String eventName) {
		executeTask(new Runnable()
		{
			@Override
			public final void run()
			{
				mAppsFlyer.a(mApplication, eventName, null);
			}
		});
	}
}
