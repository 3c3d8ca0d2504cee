/*
 * Keeps the signed-in Facebook user's id, names and picture URL in static fields filled from a
 * Graph user response, and passes friend-list paging on to friendsRequest. It also posts Open
 * Graph actions from the UI thread, retrying some failures and logging in for publish when needed.
 * Dialog outcomes go back to native code through Sylarix.runOnGLThread. Every Facebook SDK call
 * goes through a wrapper that logs it, returns a placeholder when DexBridge reports the
 * com.facebook SDK disabled, and otherwise times the call with StartTimeStats. mActivity must be
 * set before requestFriends or postToOpenGraph runs.
 */
package com.sylarix.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.sylarix.engine.LifeCycleActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state and entry points are static, so every instance and caller shares one cached profile
 * and one pending-retry handler.
 */
public class SylarixFacebook implements LifeCycleActivity.ILifecycleCallbacks {
    /**
     * Used both as the context for friend requests and to reach the UI thread in postToOpenGraph.
     */
    private static Activity mActivity = null;
    /**
     * The profile fields start as empty strings, so reading them before any successful response
     * gives "" rather than null.
     */
    private static String mUsername = "";
    private static String mUserFirstname = "";
    private static String mUserId = "";
    private static String mUserPicUrl = "";
    /**
     * The no-argument Handler attaches to the Looper of the thread that first loads this class,
     * and the delayed retries in postToOpenGraph run on that thread.
     */
    private static Handler mHandler = new Handler();

    /**
     * Only SUCCESS gets its own branch in postWithDialogResult; CANCEL and FAILED both end in
     * nativeOnDialogCanceled.
     */
    private enum CallbackResultCode {
        CALLBACK_RESULT_SUCCESS, /* post/share action completed with positive result */
        CALLBACK_RESULT_CANCEL, /* cancelled */
        CALLBACK_RESULT_FAILED,
    }

    /**
     * Changes the cached profile only when the response carries no error. A response with an error
     * leaves the previous user's values in place.
     */
    private static void processUserResponse(GraphResponse response) {
        checkGlThread();

        if (safedk_GraphResponse_getError_ab842b512c4431a2823604040e7c78ac(response) == null) {
            JSONObject json = null;
            try {
                json = safedk_GraphResponse_getJSONObject_0f084a63e164982c82b8da281c4919b5(response);

                // The fields are set one after another, so if "name" is missing, mUserId is
                // already updated while mUsername and the rest keep their old values.
                mUserId = json.getString("id");
                mUsername = json.getString("name");
                mUserFirstname = json.getString("first_name");

                // Cleared before parsing the picture. If "picture" is absent, json.get throws, the
                // outer catch logs, and the URL stays "" instead of the previous user's.
                mUserPicUrl = "";

                Object pic = json.get("picture");

                // Accepts either a plain URL string or the nested object form; any other type
                // leaves the URL empty.
                if (pic instanceof String)
                    mUserPicUrl = (String) pic;
                else if (pic instanceof JSONObject) {
                    // picture is an object of the form {"data":{"url":...}}
                    try {
                        JSONObject picture = (JSONObject) pic;
                        JSONObject pictureData = picture.getJSONObject("data");

                        // A nested object without data.url is handled by the inner catch, which
                        // keeps the URL "" and keeps the id and names already parsed.
                        mUserPicUrl = pictureData.getString("url");
                    } catch (JSONException e) {
                    }
                }

            } catch (Exception e) {
                // Logs the raw response body so a malformed payload can be seen. The fields parsed
                // before the failure stay set.
                Log.e("SylarixFacebook", "user response error :" + safedk_GraphResponse_getRawResponse_2dbd2db7ff94c0cc0367587c4896de5a(response));
            }
        }
    }

    /**
     * Requests the friends list from Facebook, one page after another.
     *
     * @param totalLimit Friend count after which no further page is requested; 0 or less for all
     * @param continueMode 0 starts afresh; other values resume from the saved page (see startRequest)
     * @return result of the paged request
     */
    public static boolean requestFriends(int totalLimit, int continueMode) {
        // The current token is read at call time and may be null when the SDK is disabled; the
        // result comes straight from friendsRequest.request.
        return friendsRequest.request(mActivity,
                safedk_AccessToken_getCurrentAccessToken_df3330f84b4803615a26d5329223cccc(), totalLimit, continueMode);
    }

    public static void postToOpenGraph(final String actionWithPrefix, final String objUrl, final String objName) {
        // Returns without posting or logging when loggedIn() is false, so the call is dropped
        // silently.
        if (!loggedIn()) return;

        // The permission check and the request setup run on the UI thread, not on the caller's
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            public final void run() {
                if (canPublish()) {
                    Bundle params = new Bundle();
                    // The request carries a single parameter, keyed by objName, whose value is
                    // objUrl.
                    params.putString(objName, objUrl);

                    // Builds a POST to the Graph path given in actionWithPrefix, with the current
                    // access token.
                    GraphRequest request = safedk_GraphRequest_init_78de1168a5f0d69224b751dfdf7a856a(
                            safedk_AccessToken_getCurrentAccessToken_df3330f84b4803615a26d5329223cccc(),
                            actionWithPrefix,
                            params,
                            safedk_getSField_HttpMethod_POST_998984568ea7df7ca5be7971d29a7d97(),
                            new GraphRequest.Callback() {
                                public void onCompleted(GraphResponse response) {
                                    if (!isResponseSucceeded(response)) {

                                        FacebookRequestError error = getResponseError(response);
                                        Log.e("SylarixFacebook", "FB:PostToOpenGraph error: "
                                                + safedk_FacebookRequestError_getErrorMessage_98ce422507023ba850aebb2ed4876668(error));

                                        // Only an error whose message is exactly
                                        // "java.io.EOFException" is retried, 1000 * 30 = 30,000 ms
                                        // later on mHandler's thread. Any other error is only
                                        // logged.
                                        if( "java.io.EOFException".equals(safedk_FacebookRequestError_getErrorMessage_98ce422507023ba850aebb2ed4876668(error)) ) {
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The retry goes through postToOpenGraph again, so
                                                    // the login and permission checks run afresh, and
                                                    // another EOF error schedules a further retry 30 s
                                                    // later.
                                                    postToOpenGraph(actionWithPrefix, objUrl, objName);
                                                }
                                            }, 1000 * 30);
                                        }
                                    } else {
                                        Log.i("SylarixFacebook", "FB:PostToOpenGraph success");
                                    }
                                }

                                // Used for both the log line and the EOF comparison, so each error
                                // message is read twice.
                                public String safedk_FacebookRequestError_getErrorMessage_98ce422507023ba850aebb2ed4876668(FacebookRequestError p0) {
                                    com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/FacebookRequestError;->getErrorMessage()Ljava/lang/String;");
                                    if (!DexBridge.isSDKEnabled("com.facebook")) {
                                        return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
                                    }
                                    StartTimeStats instance = StartTimeStats.getInstance();
                                    instance.startMeasure("com.facebook",
                                            "Lcom/facebook/FacebookRequestError;->getErrorMessage()Ljava/lang/String;");
                                    String errorMessage = p0.getErrorMessage();
                                    instance.stopMeasure("Lcom/facebook/FacebookRequestError;->getErrorMessage()Ljava/lang/String;");
                                    return errorMessage;
                                }
                            }
                    );

                    // Sends the built request with executeRequestAsync; its response reaches
                    // onCompleted above.
                    executeRequestAsync(request, 30);
                } else {
                    Log.e("SylarixFacebook", "FB: have no permissions to post to open graph. LogIn for publish...");

                    // Without publish permission, the login is started via Sylarix.runOnGLThread,
                    // and after loginPublish the same post is tried again with the original
                    // arguments.
                    Sylarix.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {

                            loginPublish(new Runnable() {
                                @Override
                                public void run() {
                                    postToOpenGraph(actionWithPrefix, objUrl, objName);
                                }
                            });
                        }
                    });
                }
            }

            // Returns null when the SDK is disabled, so GraphRequest gets a null token.
            public AccessToken safedk_AccessToken_getCurrentAccessToken_df3330f84b4803615a26d5329223cccc() {
                com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/AccessToken;->getCurrentAccessToken()Lcom/facebook/AccessToken;");
                if (!DexBridge.isSDKEnabled("com.facebook")) {
                    return null;
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.facebook",
                        "Lcom/facebook/AccessToken;->getCurrentAccessToken()Lcom/facebook/AccessToken;");
                AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
                instance.stopMeasure("Lcom/facebook/AccessToken;->getCurrentAccessToken()Lcom/facebook/AccessToken;");
                return currentAccessToken;
            }

            // Returns null instead of a request when the SDK is disabled; otherwise it wraps the
            // GraphRequest constructor in timing.
            public GraphRequest safedk_GraphRequest_init_78de1168a5f0d69224b751dfdf7a856a(AccessToken p0,
                    String p1, Bundle p2, HttpMethod p3, GraphRequest.Callback p4) {
                com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/GraphRequest;-><init>(Lcom/facebook/AccessToken;Ljava/lang/String;Landroid/os/Bundle;Lcom/facebook/HttpMethod;Lcom/facebook/GraphRequest$Callback;)V");
                if (!DexBridge.isSDKEnabled("com.facebook")) {
                    return null;
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.facebook",
                        "Lcom/facebook/GraphRequest;-><init>(Lcom/facebook/AccessToken;Ljava/lang/String;Landroid/os/Bundle;Lcom/facebook/HttpMethod;Lcom/facebook/GraphRequest$Callback;)V");
                GraphRequest request = new GraphRequest(p0, p1, p2, p3, p4);
                instance.stopMeasure("Lcom/facebook/GraphRequest;-><init>(Lcom/facebook/AccessToken;Ljava/lang/String;Landroid/os/Bundle;Lcom/facebook/HttpMethod;Lcom/facebook/GraphRequest$Callback;)V");
                return request;
            }

            // Returns the placeholder HttpMethod from DexBridge when the SDK is disabled, and
            // HttpMethod.POST otherwise.
            public HttpMethod safedk_getSField_HttpMethod_POST_998984568ea7df7ca5be7971d29a7d97() {
                com.safedk.android.utils.Logger.d("Facebook|SafeDK: SField> Lcom/facebook/HttpMethod;->POST:Lcom/facebook/HttpMethod;");
                if (!DexBridge.isSDKEnabled("com.facebook")) {
                    return (HttpMethod) DexBridge.generateEmptyObject("Lcom/facebook/HttpMethod;");
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.facebook", "Lcom/facebook/HttpMethod;->POST:Lcom/facebook/HttpMethod;");
                HttpMethod method = HttpMethod.POST;
                instance.stopMeasure("Lcom/facebook/HttpMethod;->POST:Lcom/facebook/HttpMethod;");
                return method;
            }
        });
    }

    /**
     * Sends the dialog outcome to native code on the thread reached through Sylarix.runOnGLThread:
     * SUCCESS calls nativeOnDialogPosted, and any other code calls nativeOnDialogCanceled.
     */
    private static void postWithDialogResult(final CallbackResultCode result) {
        Sylarix.runOnGLThread(new Runnable() {
            public final void run() {
                checkGlThread();

                if (result == CallbackResultCode.CALLBACK_RESULT_SUCCESS) {
                    nativeOnDialogPosted();
                } else {
                    nativeOnDialogCanceled();
                }
            }
        });
    }
}
