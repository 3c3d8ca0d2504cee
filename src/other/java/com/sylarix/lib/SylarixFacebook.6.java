package com.sylarix.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

// Deleting app requests, clearing permissions, logging install, events and purchases, and the GL thread check.
// Members used here but declared elsewhere in this class:
//   private static final PagedRequest appRequestsRequest
//   private static void executeRequestAsync(GraphRequest request, int onRejectTryAgainAfterSeconds)
//   private static boolean isResponseSucceeded(GraphResponse response)
//   private static FacebookRequestError getResponseError(GraphResponse response)
//   private static native void nativeOnClearPermissionsInfoFailed()
//   private static native void nativeOnClearPermissionsSucceeded()
//   private static native void nativeOnDeleteAppRequest(boolean p0, String p1)
//   private static class AppRequest
public class SylarixFacebook implements LifeCycleActivity.ILifecycleCallbacks {

	public static void deleteAppRequest(final String requestId)
	{
		checkGlThread();
		
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				// Requests are built and started on the UI thread. The caller returns at once, and
				// the result comes back through nativeOnDeleteAppRequest.
				GraphRequest request = GraphRequest.newDeleteObjectRequest(
						AccessToken.getCurrentAccessToken(), requestId, null);

				request.setCallback(new GraphRequest.Callback() {
					@Override
					public void onCompleted(final GraphResponse response)
					{
						// The response arrives off the GL thread. Hop back so mAppRequests and
						// mDeletedAppRequests are only touched on the GL thread, where the fetch
						// logic also runs.
						Sylarix.runOnGLThread(new Runnable(){
							@Override
							public void run() {
								checkGlThread();
								
								boolean isSucceeded = isResponseSucceeded(response); 
								if (isSucceeded)
								{
									// While the app requests are being fetched, the removal is deferred
									if (!appRequestsRequest.isProcessing())
									{
										Log.i(SylarixFacebook.class.getSimpleName(), "GraphRequest " + requestId + " deleted now");
										mAppRequests.remove(requestId);
									}
									else
									{
										Log.i(SylarixFacebook.class.getSimpleName(), "GraphRequest " + requestId + " delete later");
										mDeletedAppRequests.add(requestId);
									}
								}
								
								// The native side is told the outcome whether or not the delete
								// succeeded.
								nativeOnDeleteAppRequest(isSucceeded, requestId);
							}});
					}});

				executeRequestAsync(request, 0);
			}
		});
	}

	private static long glThreadId = 0;
	private static Activity mActivity = null;
	private static TreeMap<String, AppRequest> mAppRequests = new TreeMap<>();
	private static Set<String> mDeletedAppRequests = new HashSet<>();

	public static void clearPermissions()
	{
		checkGlThread();
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				GraphRequest clearRequest = new GraphRequest(
						AccessToken.getCurrentAccessToken(),
						"me/permissions",
						null,
						HttpMethod.DELETE,
						new GraphRequest.Callback() {
							@Override
							public void onCompleted(final GraphResponse response) {
								Sylarix.runOnGLThread(new Runnable()
								{
									@Override
									public void run()
									{
										// On failure the native side only learns that it failed.
										// The message goes to the log.
										if (!isResponseSucceeded(response))
										{
											FacebookRequestError error = getResponseError(response);
											String errMessage = error.getErrorMessage();
											Log.e(SylarixFacebook.class.getSimpleName(), "FB:ClearPermissions error: " + errMessage);

											nativeOnClearPermissionsInfoFailed();
										}
										else
										{
											nativeOnClearPermissionsSucceeded();
										}
									}
								});
							}
						});
				executeRequestAsync(clearRequest, 0);
			}
		});
	}

	public static void logActivation()
	{
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				// Install publishing is silently skipped if the SDK is not yet initialized.
				if (FacebookSdk.isInitialized())
				{
					FacebookSdk.publishInstallAsync(mActivity.getApplication(), FacebookSdk.getApplicationId());
				}
			}
		});
	}
	
	public static void logEvent(final String name, final Bundle params)
	{
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				AppEventsLogger logger = AppEventsLogger.newLogger(mActivity);
				// An empty bundle logs the event by name alone.
				if (params.isEmpty())
				{
					logger.logEvent(name);
				}
				else
				{
					logger.logEvent(name, params);
				}
			}
		});
	}
	
	public static void logPurchase(final float amount, final String currencyCode)
	{
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				try {
					// Float.toString keeps the short decimal form, so 0.99f becomes 0.99 rather
					// than the float's binary expansion 0.99000000953674316...
					BigDecimal bigAmount = new BigDecimal(Float.toString(amount));
					Currency currency = Currency.getInstance(currencyCode);
					AppEventsLogger.newLogger(mActivity).logPurchase(bigAmount, currency);
				} catch (Exception e) {
					Log.e(SylarixFacebook.class.getSimpleName(), "error logPurchase :" + e.toString());
				}
			}
		});
	}

	public static void initGlThreadChecker()
	{
		Sylarix.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				glThreadId = Thread.currentThread().getId();
			}});
	}

	public static void checkGlThread()
	{
		// Only logs the offending stack and never throws. Until the runnable posted by
		// initGlThreadChecker has run, glThreadId is 0, so every call is reported.
		if (Thread.currentThread().getId() != glThreadId)
		{
			StringBuilder sb = new StringBuilder("FB call from not gl thread: ");
			StackTraceElement[] stack = Thread.currentThread().getStackTrace();
			for (StackTraceElement element : stack)
			{
				sb.append(element);
				sb.append("->");
			}
			Log.e(SylarixFacebook.class.getSimpleName(), sb.toString());
		}
	}
	
}
