/*
 * Wraps Facebook login, permission checks and Graph requests for a game engine that runs its logic
 * on a separate GL thread. Engine calls record what was asked in the shared loginProcess state or
 * in static flags, then post the SDK work to the activity's UI thread. Graph responses are handed
 * back through Sylarix.runOnGLThread, where flags are updated and a native callback reports
 * success or failure. Each SDK call goes through a wrapper that logs, returns without calling when
 * the Facebook SDK is disabled, and times the call.
 */
package com.sylarix.lib;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.sylarix.engine.LifeCycleActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * All state is static, so login and request progress is shared by every caller in the process.
 */
public class SylarixFacebook implements LifeCycleActivity.ILifecycleCallbacks
{
	/**
	 * Starts null, and every method that posts with runOnUiThread dereferences it, so it must be
	 * assigned before login, logout or any request is made.
	 */
	private static Activity mActivity = null;

	/**
	 * Which login flow is running; LOGIN_MODE_NONE means none, and that is the only value
	 * authInProcess treats as idle.
	 */
	private enum LoginMode
	{
		LOGIN_MODE_NONE,
		LOGIN_MODE_READ,
		LOGIN_MODE_PUBLISH,
		LOGIN_MODE_LIKES,
	}

	/**
	 * canRead, canPublish and canCheckLike each require the token to hold every entry of one of
	 * these lists, and loginLike merges the read and likes lists.
	 */
	private static final List<String> READ_PERMISSIONS = Arrays.asList("user_friends");
	private static final List<String> LIKES_PERMISSIONS = Arrays.asList("user_likes");
	private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");

	/**
	 * Graph field expression that asks for the user's picture as a 128 by 128 square, added to the
	 * user info field list.
	 */
	private static String userPicturesField = "picture.width(128).height(128).type(square)";

	private static int lastLoginError = LOGIN_ERROR_NONE;
	/**
	 * Set by requestUser and cleared only when its response is handled on the GL thread, so at
	 * most one user request runs at a time.
	 */
	private static boolean mRequestUserInProcess = false;
	private static boolean mIsGameLiked = false;
	/**
	 * Shared by login, loginPublish and loginLike: their requested flags, the pending publish
	 * callback and the current mode.
	 */
	private static LoginProcess loginProcess = new LoginProcess();

	public static void login()
	{
		// Set even when a flow is already running, so the request is still recorded; a new login
		// is started only when no mode is set.
		loginProcess.mAuthRequested = true;
		if (!SylarixFacebook.authInProcess())
		{
			// The mode is set before posting, so a second call made before the UI thread runs sees
			// authInProcess as true and starts no second login.
			loginProcess.loginMode = LoginMode.LOGIN_MODE_READ;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					safedk_LoginManager_logInWithReadPermissions_bd616d2f1838764b19ea409f4d92fa20(
							safedk_LoginManager_getInstance_4b1d8bdb43f6d62870100ed42d2413db(),
							SylarixFacebook.mActivity, SylarixFacebook.READ_PERMISSIONS);
				}

				// SafeDK-instrumented call, skipped when the Facebook SDK is disabled
				public void safedk_LoginManager_logInWithReadPermissions_bd616d2f1838764b19ea409f4d92fa20(LoginManager manager,
						Activity activity, Collection<String> permissions)
				{
					com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/login/LoginManager;->logInWithReadPermissions(Landroid/app/Activity;Ljava/util/Collection;)V");
					// The log line is written first, so it appears even when the SDK call is
					// skipped.
					if (!DexBridge.isSDKEnabled("com.facebook"))
						return;

					StartTimeStats stats = StartTimeStats.getInstance();
					stats.startMeasure("com.facebook",
							"Lcom/facebook/login/LoginManager;->logInWithReadPermissions(Landroid/app/Activity;Ljava/util/Collection;)V");
					manager.logInWithReadPermissions(activity, permissions);
					stats.stopMeasure("Lcom/facebook/login/LoginManager;->logInWithReadPermissions(Landroid/app/Activity;Ljava/util/Collection;)V");
				}
			});
		}
	}

	public static int getLastLoginError()
	{
		return lastLoginError;
	}

	private static void loginPublish(Runnable publishCallback)
	{
		loginProcess.mAuthPublishRequested = true;
		// Only the first pending callback is kept; a later call while one is stored drops its own
		// callback.
		if (loginProcess.publishCallback == null)
			loginProcess.publishCallback = publishCallback;

		if (!SylarixFacebook.authInProcess())
		{
			loginProcess.loginMode = LoginMode.LOGIN_MODE_PUBLISH;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					safedk_LoginManager_logInWithPublishPermissions_155e75de05d97fa7ab9e07aa39c3cb1e(
							safedk_LoginManager_getInstance_4b1d8bdb43f6d62870100ed42d2413db(),
							SylarixFacebook.mActivity, SylarixFacebook.PUBLISH_PERMISSIONS);
				}

				// SafeDK-instrumented call, skipped when the Facebook SDK is disabled
				public void safedk_LoginManager_logInWithPublishPermissions_155e75de05d97fa7ab9e07aa39c3cb1e(LoginManager manager,
						Activity activity, Collection<String> permissions)
				{
					com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/login/LoginManager;->logInWithPublishPermissions(Landroid/app/Activity;Ljava/util/Collection;)V");
					if (!DexBridge.isSDKEnabled("com.facebook"))
						return;

					StartTimeStats stats = StartTimeStats.getInstance();
					stats.startMeasure("com.facebook",
							"Lcom/facebook/login/LoginManager;->logInWithPublishPermissions(Landroid/app/Activity;Ljava/util/Collection;)V");
					manager.logInWithPublishPermissions(activity, permissions);
					stats.stopMeasure("Lcom/facebook/login/LoginManager;->logInWithPublishPermissions(Landroid/app/Activity;Ljava/util/Collection;)V");
				}
			});
		}
	}

	public static void loginLike()
	{
		loginProcess.mAuthLikesRequested = true;
		if (!SylarixFacebook.authInProcess())
		{
			loginProcess.loginMode = LoginMode.LOGIN_MODE_LIKES;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					// Yields ["user_friends", "user_likes"], so a likes login asks for read and
					// likes permissions in one read-permission login.
					List<String> permissions = new ArrayList<String>();
					permissions.addAll(READ_PERMISSIONS);
					permissions.addAll(LIKES_PERMISSIONS);
					safedk_LoginManager_logInWithReadPermissions_bd616d2f1838764b19ea409f4d92fa20(
							safedk_LoginManager_getInstance_4b1d8bdb43f6d62870100ed42d2413db(),
							SylarixFacebook.mActivity, permissions);
				}

				// SafeDK-instrumented call, skipped when the Facebook SDK is disabled
				public void safedk_LoginManager_logInWithReadPermissions_bd616d2f1838764b19ea409f4d92fa20(LoginManager manager,
						Activity activity, Collection<String> permissions)
				{
					com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/login/LoginManager;->logInWithReadPermissions(Landroid/app/Activity;Ljava/util/Collection;)V");
					if (!DexBridge.isSDKEnabled("com.facebook"))
						return;

					StartTimeStats stats = StartTimeStats.getInstance();
					stats.startMeasure("com.facebook",
							"Lcom/facebook/login/LoginManager;->logInWithReadPermissions(Landroid/app/Activity;Ljava/util/Collection;)V");
					manager.logInWithReadPermissions(activity, permissions);
					stats.stopMeasure("Lcom/facebook/login/LoginManager;->logInWithReadPermissions(Landroid/app/Activity;Ljava/util/Collection;)V");
				}
			});
		}
	}

	public static void logout()
	{
		// Only logs out of the SDK; loginProcess, mIsGameLiked and the request flags keep their
		// values.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				safedk_LoginManager_logOut_234ea7500bda47ee34074e2ccbed8215(
						safedk_LoginManager_getInstance_4b1d8bdb43f6d62870100ed42d2413db());
			}

			// SafeDK-instrumented call, skipped when the Facebook SDK is disabled
			public void safedk_LoginManager_logOut_234ea7500bda47ee34074e2ccbed8215(LoginManager manager)
			{
				com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/login/LoginManager;->logOut()V");
				if (!DexBridge.isSDKEnabled("com.facebook"))
					return;

				StartTimeStats stats = StartTimeStats.getInstance();
				stats.startMeasure("com.facebook", "Lcom/facebook/login/LoginManager;->logOut()V");
				manager.logOut();
				stats.stopMeasure("Lcom/facebook/login/LoginManager;->logOut()V");
			}
		});
	}

	public static boolean isGameLiked()
	{
		// Cached answer from the last likes response handled on the GL thread; false until one
		// sets it.
		checkGlThread();
		return mIsGameLiked;
	}

	public static void requestLikesInfo()
	{
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				// A page ID of "123456" gives the path "me/likes/123456".
				String likesRequestPath = String.format(
						"me/likes/%s",
						GlobalConstants.getString("FacebookAppPageID", ""));

				GraphRequest likesRequest = safedk_GraphRequest_newGraphPathRequest_72f61998a49b1ee0aecfb9149b7fa79d(
						safedk_AccessToken_getCurrentAccessToken_df3330f84b4803615a26d5329223cccc(),
						likesRequestPath,
						new GraphRequest.Callback() {
							@Override
							public void onCompleted(final GraphResponse response)
							{
								// The result is moved to the GL thread, where mIsGameLiked is read
								// and written.
								Sylarix.runOnGLThread(new Runnable() {
									@Override
									public void run()
									{
										checkGlThread();
										// Reset first, so a failed or unparsable response leaves
										// false instead of the previous answer.
										mIsGameLiked = false;
										if (isResponseSucceeded(response))
										{
											try
											{
												final JSONArray data = safedk_GraphResponse_getJSONObject_0f084a63e164982c82b8da281c4919b5(response).getJSONArray("data");
												// A non-empty data array means the user likes the
												// page; an empty array gives false.
												mIsGameLiked = data.length() > 0;
											}
											catch (JSONException e)
											{
												// no "data" array: the game stays not liked
											}
											// Called after any successful response, even when the
											// data array was missing, so the engine then reads
											// false from isGameLiked.
											nativeOnLikesInfoAvailable();
										}
										else
										{
											nativeOnLikesInfoFailed();
										}
									}
								});
							}
						});
				executeRequestAsync(likesRequest, 0);
			}
		});
	}

	public static boolean loggedIn()
	{
		// Checks only that a token exists, not which permissions it holds.
		return safedk_AccessToken_getCurrentAccessToken_df3330f84b4803615a26d5329223cccc() != null;
	}

	static boolean canRead()
	{
		AccessToken token = safedk_AccessToken_getCurrentAccessToken_df3330f84b4803615a26d5329223cccc();
		// False when there is no token; otherwise the token's permissions must include every entry
		// of READ_PERMISSIONS.
		return token != null && safedk_AccessToken_getPermissions_4475c6a4f18874fa1bd17ecd3eaaa832(token).containsAll(READ_PERMISSIONS);
	}

	public static boolean canPublish()
	{
		AccessToken token = safedk_AccessToken_getCurrentAccessToken_df3330f84b4803615a26d5329223cccc();
		return token != null && safedk_AccessToken_getPermissions_4475c6a4f18874fa1bd17ecd3eaaa832(token).containsAll(PUBLISH_PERMISSIONS);
	}

	public static boolean canCheckLike()
	{
		AccessToken token = safedk_AccessToken_getCurrentAccessToken_df3330f84b4803615a26d5329223cccc();
		return token != null
				&& safedk_AccessToken_getPermissions_4475c6a4f18874fa1bd17ecd3eaaa832(token).containsAll(LIKES_PERMISSIONS);
	}

	public static boolean authInProcess()
	{
		// True from the moment a login method sets a mode until loginMode is set back to
		// LOGIN_MODE_NONE.
		return loginProcess.loginMode != LoginMode.LOGIN_MODE_NONE;
	}

	public static boolean requestUserInProcess()
	{
		checkGlThread();
		return mRequestUserInProcess;
	}

	public static boolean requestFriendsInProcess()
	{
		checkGlThread();
		return friendsRequest.isProcessing();
	}

	public static boolean requestAppRequestsInProcess()
	{
		checkGlThread();
		return appRequestsRequest.isProcessing();
	}

	private static GraphRequest createUserInfoRequest(AccessToken accessToken)
	{
		final GraphRequest graphRequest = safedk_GraphRequest_newGraphPathRequest_72f61998a49b1ee0aecfb9149b7fa79d(accessToken, "me", null);
		// A HashSet keeps no order, so the joined fields string can list the four entries in any
		// order.
		final Set<String> fields = new HashSet<>();
		final String[] requestedFields = new String[]{"id", "name", "first_name", userPicturesField};
		fields.addAll(Arrays.asList(requestedFields));

		// The request's parameters are read, given the fields entry and set back, so the request
		// carries the field list.
		final Bundle parameters = safedk_GraphRequest_getParameters_ccd015263f576586d20fcae5e985f56b(graphRequest);
		parameters.putString("fields", TextUtils.join(",", fields));
		safedk_GraphRequest_setParameters_b811e982dfda80b12f72a27c48f4fbea(graphRequest, parameters);
		return graphRequest;
	}

	public static void requestUser()
	{
		// The flag is checked and set on the GL thread, so a second call before the response
		// arrives does nothing.
		checkGlThread();
		if (!mRequestUserInProcess)
		{
			mRequestUserInProcess = true;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					// The current token is read on the UI thread when the runnable runs, not when
					// requestUser was called.
					GraphRequest request = createUserInfoRequest(safedk_AccessToken_getCurrentAccessToken_df3330f84b4803615a26d5329223cccc());
					safedk_GraphRequest_setCallback_4c2523b01bf042c683281bb440366e5f(request, new GraphRequest.Callback()
					{
						@Override
						public void onCompleted(final GraphResponse response)
						{
							Sylarix.runOnGLThread(new java.lang.Runnable()
							{
								@Override
								public void run()
								{
									checkGlThread();
									// Cleared before the native callback, so a native handler may
									// call requestUser again.
									mRequestUserInProcess = false;
									if (isResponseSucceeded(response))
									{
										// The response is processed before the engine is notified,
										// so the native callback comes after processUserResponse
										// has run.
										processUserResponse(response);
										nativeOnUserInfoAvailable();
									}
									else
									{
										nativeOnUserInfoFailed();
									}
								}
							});
						}
					});
					executeRequestAsync(request, 0);
				}

				// SafeDK-instrumented call, skipped when the Facebook SDK is disabled
				public void safedk_GraphRequest_setCallback_4c2523b01bf042c683281bb440366e5f(GraphRequest request,
						GraphRequest.Callback callback)
				{
					com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/GraphRequest;->setCallback(Lcom/facebook/GraphRequest$Callback;)V");
					if (!DexBridge.isSDKEnabled("com.facebook"))
						return;

					StartTimeStats stats = StartTimeStats.getInstance();
					stats.startMeasure("com.facebook",
							"Lcom/facebook/GraphRequest;->setCallback(Lcom/facebook/GraphRequest$Callback;)V");
					request.setCallback(callback);
					stats.stopMeasure("Lcom/facebook/GraphRequest;->setCallback(Lcom/facebook/GraphRequest$Callback;)V");
				}
			});
		}
	}

}
