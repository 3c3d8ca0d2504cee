/*
 * Connects the game engine to the Facebook SDK: onActivityCreated sets up the SDK, the callback
 * manager, the login callback, the login behaviour and an access-token tracker, and later calls
 * rely on the activity and callback manager stored there. Login results go from the LoginManager
 * callback through processRequests, which posts outcome notifications to the GL thread and runs
 * publish or likes follow-ups. Paged Graph requests fill static TreeMaps of friends and app
 * requests, which GL-thread getters read back. Dialogs, deletions, permission clearing and event
 * logging start on the UI thread and report results back through Sylarix.runOnGLThread. All state
 * is static, and checkGlThread logs a stack trace whenever it is reached off the recorded GL
 * thread.
 */
package com.sylarix.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.sylarix.engine.LifeCycleActivity;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class SylarixFacebook implements LifeCycleActivity.ILifecycleCallbacks {
    private static final String TAG = "SylarixFacebook";
    /**
     * Codes stored in lastLoginError by processRequests: 0 for success, 1 for a cancelled login, 3
     * when ExtractExceptionErrorCode recognises a network message, and 2 for any other failure.
     */
    private static final int LOGIN_ERROR_NONE = 0;
    private static final int LOGIN_ERROR_CANCELED = 1;
    private static final int LOGIN_ERROR_FAILED = 2;
    private static final int LOGIN_ERROR_CONNECTION_LOST = 3;

    /**
     * Set only in onActivityCreated; every method that calls runOnUiThread on it needs that call
     * to have happened first.
     */
    private static Activity mActivity = null;

    /**
     * Profile fields for the signed-in user; clearUserInfo resets the name and id fields to ""
     * after a failed or cancelled login.
     */
    private static String mUsername = "";
    private static String mUserFirstname = "";
    private static String mUserId = "";
    private static String mUserPicUrl = "";

    /**
     * Reset to false by clearUserInfo together with the profile fields.
     */
    private static boolean mIsGameLiked = false;

    private static boolean mRequestUserInProcess = false;

    private static final List<String> READ_PERMISSIONS = Arrays.asList("user_friends");
    private static final List<String> LIKES_PERMISSIONS = Arrays.asList("user_likes");
    private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");

    /**
     * Immutable friend record; the username slot holds the Graph "name" field, not a login handle.
     */
    private static class Friend {
        private String username;
        private String firstName;
        private String pictureUrl;

        Friend(String username, String firstName, String pictureUrl) {
            this.username = username;
            this.firstName = firstName;
            this.pictureUrl = pictureUrl;
        }

        public String username() {
            return username;
        }

        public String firstName() {
            return firstName;
        }

        public String pictureUrl() {
            return pictureUrl;
        }
    }

    /**
     * One entry from me/apprequests; senderId is the id inside "from", or "" when the item has no
     * sender.
     */
    private static class AppRequest {
        private String requestId;
        private String senderId;
        private String message;
        private String data;

        AppRequest(String requestId, String senderId, String message, String data) {
            this.requestId = requestId;
            this.senderId = senderId;
            this.message = message;
            this.data = data;
        }

        public String getRequestId() {
            return requestId;
        }

        public String getSenderId() {
            return senderId;
        }

        public String getMessage() {
            return message;
        }

        public String getData() {
            return data;
        }
    }

    /**
     * Keyed by user or request id. A repeated id replaces the earlier entry, and iteration follows
     * id order.
     * TreeMaps keep friends and app requests ordered by id, so friendIds() and getAppRequests()
     * return them in key order.
     */
    private static TreeMap<String, Friend> mFriends = new TreeMap<String, Friend>();
    private static TreeMap<String, AppRequest> mAppRequests = new TreeMap<String, AppRequest>();
    /**
     * Ids whose server delete finished while an app-request fetch was running; they are removed
     * from mAppRequests and the set is emptied when that fetch ends, whether it succeeded or
     * failed.
     */
    private static Set<String> mDeletedAppRequests = new HashSet<String>();

    /**
     * Stored in milliseconds: setTimeout(180) gives the default 180000.
     */
    private static int globalTimeout = 180000;
    /**
     * Graph field expression added to every friends query, asking for a 128 by 128 square picture;
     * setUserPicturesField replaces it for later requests.
     */
    private static String userPicturesField = "picture.width(128).height(128).type(square)";

    private static Handler mHandler = new Handler();

    private enum LoginMode {
        LOGIN_MODE_NONE,
        LOGIN_MODE_READ,
        LOGIN_MODE_PUBLISH,
        LOGIN_MODE_LIKES
    }

    /**
     * Created in onActivityCreated and shared by the login callback and the game-request dialog;
     * while it is null, onActivityResult still consumes Facebook request codes but forwards
     * nothing.
     */
    private static CallbackManager callbackManager = null;
    private static AccessTokenTracker accessTokenTracker = null;
    /**
     * Last error code from processRequests, written on the GL thread; LOGIN_ERROR_NONE after a
     * successful login.
     */
    private static int lastLoginError = LOGIN_ERROR_NONE;

    /**
     * Thread id captured by initGlThreadChecker; Java thread ids are positive, so until that
     * runnable has run, every checkGlThread call logs.
     */
    private static long glThreadId = 0;

    /**
     * Flags for one login attempt: which results the caller is waiting on, the mode that decides
     * how a cancel is reported for publish, and a runnable to run once publishing is allowed.
     */
    private static class LoginProcess {
        public boolean mAuthRequested = false;
        public boolean mAuthPublishRequested = false;
        public boolean mAuthLikesRequested = false;

        public LoginMode loginMode = LoginMode.LOGIN_MODE_NONE;

        public Runnable publishCallback = null;
    }

    private enum CallbackResultCode {
        CALLBACK_RESULT_SUCCESS,
        CALLBACK_RESULT_CANCEL,
        CALLBACK_RESULT_FAILED
    }

    /**
     * The attempt in progress; each login callback swaps it for a fresh instance before handling
     * the result.
     */
    private static LoginProcess loginProcess = new LoginProcess();

    @Override
    public void onActivityCreated(final Activity activity, Bundle savedState) {
        mActivity = activity;
        initGlThreadChecker();
        safedk_FacebookSdk_sdkInitialize_30f628b4f27e3eb2300f9d2a8064b4f0(activity.getApplicationContext());
        safedk_ActivityLifecycleTracker_startTracking_05f8f4616530ef4b7a29345895f8d56b(mActivity.getApplication(), safedk_FacebookSdk_getApplicationId_fb018b99ce2a9445e695cb4507f37c13());
        callbackManager = safedk_CallbackManager$Factory_create_d24089811715ed4ac95320aa359d024f();
        registerLoginCallback();
        setLoginBehavior();

        accessTokenTracker = safedk_SylarixFacebook$1_init_a72dbc4918c2713239b9da9b2d60b894(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Stops the tracker made in onActivityCreated so it receives no token changes after the
        // activity is gone.
        safedk_AccessTokenTracker_stopTracking_6dc7c1e8aa95520d06dba8f214f15b09(accessTokenTracker);
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onLowMemory() {}

    @Override
    public void onNewIntent(Intent intent) {}

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (!safedk_FacebookSdk_isFacebookRequestCode_aa3957ec408acd9e1fc1fb5292b8fb2e(requestCode)) {
            return false;
        }
        if (callbackManager != null) {
            if (intent == null) {
                // Without result data, fall back to the intent of the matching pending call.
                if (safedk_AppCall_getCurrentPendingCall_881c38623d3d216ae7d2695d785a00c5() != null
                        && safedk_AppCall_getRequestCode_0dedac7fe121d948a97b26aa63432c26(safedk_AppCall_getCurrentPendingCall_881c38623d3d216ae7d2695d785a00c5()) == requestCode) {
                    intent = safedk_AppCall_getRequestIntent_349d17411ce2c619f85dac8ceae195de(safedk_AppCall_getCurrentPendingCall_881c38623d3d216ae7d2695d785a00c5());
                }
            }
            safedk_CallbackManager_onActivityResult_698abb39f72d104043378d02478567b8(callbackManager, requestCode, resultCode, intent);
        }
        return true;
    }

    /**
     * Each outcome hands off the current LoginProcess and reports through processRequests with its
     * own result code and error code.
     */
    private static void registerLoginCallback() {
        safedk_LoginManager_registerCallback_3c3593befc3607d1accbf04ca127b649(safedk_LoginManager_getInstance_4b1d8bdb43f6d62870100ed42d2413db(), callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Logger.logDebug("Facebook logged in");

                // Swapping before processing means a login started from inside the result handling
                // gets clean flags and does not overwrite the state being reported.
                LoginProcess process = loginProcess;
                loginProcess = new LoginProcess();

                processRequests(CallbackResultCode.CALLBACK_RESULT_SUCCESS, process, LOGIN_ERROR_NONE);
            }

            @Override
            public void onCancel() {
                Logger.logDebug("Facebook login canceled");

                LoginProcess process = loginProcess;
                loginProcess = new LoginProcess();

                processRequests(CallbackResultCode.CALLBACK_RESULT_CANCEL, process, LOGIN_ERROR_CANCELED);
            }

            @Override
            public void onError(FacebookException exception) {
                Logger.logDebug("Facebook login failed");

                LoginProcess process = loginProcess;
                loginProcess = new LoginProcess();

                processRequests(CallbackResultCode.CALLBACK_RESULT_FAILED, process,
                        ExtractExceptionErrorCode(exception));
            }
        });
    }

    /**
     * Maps a login exception to a LOGIN_ERROR code: a FacebookAuthorizationException whose message
     * is "net::ERR_NAME_NOT_RESOLVED" (any case) gives 3, while any other exception, or null,
     * gives 2.
     */
    private static int ExtractExceptionErrorCode(FacebookException exception) {
        int returnValue = LOGIN_ERROR_FAILED;

        if (exception != null) {
            Logger.logError("Facebook login error exception : " + exception.getClass().getName() + ", error message : " + exception.toString());
            if (exception instanceof FacebookAuthorizationException) {
                String message = exception.getMessage();
                if (message != null &&
                        (message.equalsIgnoreCase("net::ERR_ADDRESS_UNREACHABLE") || message.equalsIgnoreCase("net::ERR_NAME_NOT_RESOLVED"))) {
                    returnValue = LOGIN_ERROR_CONNECTION_LOST;
                }
            }
        }

        return returnValue;
    }

    /**
     * Native notifications are posted to the GL thread only when the attempt has a login mode
     * other than NONE. The publish callback and the likes request, by contrast, run directly on
     * the calling thread after a success, whatever the mode.
     */
    private static void processRequests(CallbackResultCode loginResult, LoginProcess loginState, int errCode) {
        if (loginState.loginMode != LoginMode.LOGIN_MODE_NONE) {
            final int finalErrCode = errCode;
            final LoginProcess finalLoginState = loginState;
            final CallbackResultCode finalLoginResult = loginResult;
            Sylarix.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    checkGlThread();
                    // Recorded first so native code reading the last error during the callbacks
                    // below sees this attempt's code.
                    lastLoginError = finalErrCode;

                    if(finalLoginState.mAuthRequested) {
                        if(finalLoginResult == CallbackResultCode.CALLBACK_RESULT_SUCCESS) {
                            if(canRead()) {
                                nativeOnLoginCompleted();
                            }
                            // Clearing the publish flag stops the mAuthPublishRequested block
                            // below from sending a second publish-completed notification for the
                            // same login.
                            if(canPublish()) {
                                finalLoginState.mAuthPublishRequested = false;
                                nativeOnLoginForPublishCompleted();
                            }
                        } else {
                            // A failed or cancelled read login drops the current token and the
                            // cached user and list data, so later calls see a signed-out state.
                            safedk_AccessToken_setCurrentAccessToken_ad0ff24a403e5dbfbfc16233ef155442(null);
                            clearUserInfo();

                            if(finalLoginResult == CallbackResultCode.CALLBACK_RESULT_CANCEL) {
                                nativeOnLoginCanceled();
                            } else {
                                nativeOnLoginFailed();
                            }
                        }
                    }
                    // A cancel counts as publish-cancelled only when the attempt was a publish
                    // login; a cancel in any other mode, or a success without publish permission,
                    // is reported as publish failed.
                    if(finalLoginState.mAuthPublishRequested) {
                        if(finalLoginResult == CallbackResultCode.CALLBACK_RESULT_SUCCESS && canPublish()) {
                            nativeOnLoginForPublishCompleted();
                        } else if(finalLoginResult == CallbackResultCode.CALLBACK_RESULT_CANCEL && finalLoginState.loginMode == LoginMode.LOGIN_MODE_PUBLISH) {
                            nativeOnLoginForPublishCanceled();
                        } else {
                            nativeOnLoginForPublishFailed();
                        }
                    }

                    // Likes failure is reported here; the success path instead calls
                    // requestLikesInfo from the code after this post.
                    if ((finalLoginState.mAuthLikesRequested) && (finalLoginResult != CallbackResultCode.CALLBACK_RESULT_SUCCESS || !canCheckLike())) {
                        nativeOnLikesInfoFailed();
                    }
                }

                // Logs the call and returns without changing the token when DexBridge reports the
                // com.facebook SDK disabled; otherwise the real call runs between StartTimeStats
                // start and stop measurements.
                public static void safedk_AccessToken_setCurrentAccessToken_ad0ff24a403e5dbfbfc16233ef155442(AccessToken p0) {
                    com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/AccessToken;->setCurrentAccessToken(Lcom/facebook/AccessToken;)V");
                    if (!DexBridge.isSDKEnabled("com.facebook")) {
                        return;
                    }
                    StartTimeStats instance = StartTimeStats.getInstance();
                    instance.startMeasure("com.facebook",
                            "Lcom/facebook/AccessToken;->setCurrentAccessToken(Lcom/facebook/AccessToken;)V");
                    AccessToken.setCurrentAccessToken(p0);
                    instance.stopMeasure("Lcom/facebook/AccessToken;->setCurrentAccessToken(Lcom/facebook/AccessToken;)V");
                }
            });
        }

        // Runs on the thread that delivered the login result, so it can happen before the
        // GL-thread notifications posted above.
        if (loginResult == CallbackResultCode.CALLBACK_RESULT_SUCCESS) {
            if (loginState.publishCallback != null && canPublish()) {
                loginState.publishCallback.run();
            }
            if (loginState.mAuthLikesRequested && canCheckLike()) {
                requestLikesInfo();
            }
        }
    }

    public static String getSdkVersion() {
        return safedk_FacebookSdk_getSdkVersion_f04cf1c73dc1b9a85c5d2a23c4b25d4b();
    }

    /**
     * Converts seconds to milliseconds in int arithmetic; values above 2147483 seconds overflow.
     */
    public static void setTimeout(int seconds) {
        globalTimeout = seconds * 1000;
    }

    /**
     * GL-thread only; takes effect for the next friends request, since request reads the field
     * each time it builds its field list.
     */
    public static void setUserPicturesField(final String field) {
        checkGlThread();
        userPicturesField = field;
    }

    /**
     * Pages through me/friends: OnClear empties the friend map, ProcessResponse adds each page,
     * and the success or failure hooks notify native code.
     */
    private static final PagedRequest friendsRequest = new PagedRequest() {
        @Override
        public boolean request(Activity activity, AccessToken token, int totalLimit, int continueMode) {
            String[] fields = {"id", "name", "first_name", userPicturesField};
            return startRequest(activity, token, "me/friends", fields, 0, totalLimit, continueMode);
        }

        @Override
        protected void OnClear() {
            mFriends.clear();
        }

        @Override
        protected void OnSuccess() {
            nativeOnFriendsInfoAvailable();
        }

        @Override
        protected void OnFailed() {
            nativeOnFriendsInfoFailed();
        }

        @Override
        protected int ProcessResponse(GraphResponse response) {
            try {
                JSONArray dataArray = safedk_GraphResponse_getJSONObject_0f084a63e164982c82b8da281c4919b5(response).getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject item = dataArray.getJSONObject(i);
                    // optString yields "" for a missing id, so such friends share the "" key and
                    // each one replaces the last.
                    String id = item.optString("id");
                    String name = item.optString("name");
                    String firstName = item.optString("first_name");
                    JSONObject pictureObject = item.optJSONObject("picture");

                    // A missing picture object or a malformed picture.data.url leaves the URL as
                    // "" instead of failing the whole item.
                    String pictureUrl = "";
                    if (pictureObject != null) {
                        try {
                            // The picture URL is nested as picture.data.url.
                            JSONObject urlObject = pictureObject.getJSONObject("data");
                            pictureUrl = urlObject.getString("url");
                        }
                        catch (JSONException e) {
                            pictureUrl = "";
                        }
                    }

                    mFriends.put(id, new Friend(name, firstName, pictureUrl));
                }
            } catch (Exception e) {
                Log.e(TAG, "friends response error :" + safedk_GraphResponse_getRawResponse_2dbd2db7ff94c0cc0367587c4896de5a(response));
            }

            return mFriends.size();
        }

        // Same measuring wrapper as the token one: when the com.facebook SDK is disabled it
        // returns DexBridge.generateEmptyObject for JSONObject instead of calling getJSONObject.
        public static JSONObject safedk_GraphResponse_getJSONObject_0f084a63e164982c82b8da281c4919b5(GraphResponse p0) {
            com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/GraphResponse;->getJSONObject()Lorg/json/JSONObject;");
            if (!DexBridge.isSDKEnabled("com.facebook")) {
                return (JSONObject) DexBridge.generateEmptyObject("Lorg/json/JSONObject;");
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook", "Lcom/facebook/GraphResponse;->getJSONObject()Lorg/json/JSONObject;");
            JSONObject jsonObject = p0.getJSONObject();
            instance.stopMeasure("Lcom/facebook/GraphResponse;->getJSONObject()Lorg/json/JSONObject;");
            return jsonObject;
        }

        // Returns DexBridge.generateEmptyObject for String when the SDK is disabled, otherwise the
        // raw response body, timed with StartTimeStats.
        public static String safedk_GraphResponse_getRawResponse_2dbd2db7ff94c0cc0367587c4896de5a(GraphResponse p0) {
            com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/GraphResponse;->getRawResponse()Ljava/lang/String;");
            if (!DexBridge.isSDKEnabled("com.facebook")) {
                return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook", "Lcom/facebook/GraphResponse;->getRawResponse()Ljava/lang/String;");
            String rawResponse = p0.getRawResponse();
            instance.stopMeasure("Lcom/facebook/GraphResponse;->getRawResponse()Ljava/lang/String;");
            return rawResponse;
        }
    };

    /**
     * Pages through me/apprequests into mAppRequests; OnClear also discards pending deferred
     * deletions.
     */
    private static final PagedRequest appRequestsRequest = new PagedRequest() {
        @Override
        public boolean request(Activity activity, AccessToken token, int totalLimit, int continueMode) {
            String[] fields = {"id", "from", "message", "data"};
            return startRequest(activity, token, "me/apprequests", fields, 0, totalLimit, continueMode);
        }

        @Override
        protected void OnClear() {
            mAppRequests.clear();
            mDeletedAppRequests.clear();
        }

        // Deferred deletions are applied before native code is told the list is ready, so it never
        // sees requests already deleted on the server.
        @Override
        protected void OnSuccess() {
            processDeleteAppRequests();
            nativeOnGetAppRequestsInfoAvailable();
        }

        @Override
        protected void OnFailed() {
            processDeleteAppRequests();
            nativeOnGetAppRequestsInfoFailed();
        }

        // Applies deletes recorded by deleteAppRequest while the fetch was running; without this,
        // a page fetched before a delete would put the request back into the map.
        private void processDeleteAppRequests() {
            checkGlThread();
            for(String deletedId : mDeletedAppRequests) {
                Log.i(TAG, "GraphRequest " + deletedId + " deferred delete");
                mAppRequests.remove(deletedId);
            }
            mDeletedAppRequests.clear();
        }

        @Override
        protected int ProcessResponse(GraphResponse response) {
            try {
                JSONArray dataArray = safedk_GraphResponse_getJSONObject_0f084a63e164982c82b8da281c4919b5(response).getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject item = dataArray.getJSONObject(i);
                    String id = item.optString("id");
                    String message = item.optString("message");
                    String data = "";
                    // data is optional; a missing key leaves "".
                    if (item.has("data")) {
                        data = item.optString("data");
                    }
                    String senderId = "";
                    // getJSONObject throws if "from" is not an object; the outer catch then stops
                    // processing the remaining items of the page.
                    if (item.has("from")) {
                        JSONObject from = item.getJSONObject("from");
                        if (from != null) {
                            senderId = from.optString("id");
                        }
                    }

                    mAppRequests.put(id, new AppRequest(id, senderId, message, data));
                }
            } catch (Exception e) {
                Log.e(TAG, "app response error :" + safedk_GraphResponse_getRawResponse_2dbd2db7ff94c0cc0367587c4896de5a(response));
            }

            return mAppRequests.size();
        }

        // Copy of the friendsRequest wrapper with the same disabled-SDK fallback and timing.
        public static JSONObject safedk_GraphResponse_getJSONObject_0f084a63e164982c82b8da281c4919b5(GraphResponse p0) {
            com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/GraphResponse;->getJSONObject()Lorg/json/JSONObject;");
            if (!DexBridge.isSDKEnabled("com.facebook")) {
                return (JSONObject) DexBridge.generateEmptyObject("Lorg/json/JSONObject;");
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook", "Lcom/facebook/GraphResponse;->getJSONObject()Lorg/json/JSONObject;");
            JSONObject jsonObject = p0.getJSONObject();
            instance.stopMeasure("Lcom/facebook/GraphResponse;->getJSONObject()Lorg/json/JSONObject;");
            return jsonObject;
        }

        public static String safedk_GraphResponse_getRawResponse_2dbd2db7ff94c0cc0367587c4896de5a(GraphResponse p0) {
            com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/GraphResponse;->getRawResponse()Ljava/lang/String;");
            if (!DexBridge.isSDKEnabled("com.facebook")) {
                return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook", "Lcom/facebook/GraphResponse;->getRawResponse()Ljava/lang/String;");
            String rawResponse = p0.getRawResponse();
            instance.stopMeasure("Lcom/facebook/GraphResponse;->getRawResponse()Ljava/lang/String;");
            return rawResponse;
        }
    };

    /**
     * Chooses web-only login when the package com.facebook.katana is installed with versionCode
     * below 40477; if it is newer or not installed, native login with fallback is used. Does
     * nothing before mActivity is set.
     */
    private static void setLoginBehavior() {
        if (mActivity != null) {
            try {
                PackageInfo pi = mActivity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                if (pi != null && pi.versionCode < 40477) {
                    safedk_LoginManager_setLoginBehavior_fe5d9ce5f94115cd4a4ba272657af10e(safedk_LoginManager_getInstance_4b1d8bdb43f6d62870100ed42d2413db(), safedk_getSField_LoginBehavior_WEB_ONLY_c462cf6b04e935ba5c6a20bf64f35f90());
                    return;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }

            safedk_LoginManager_setLoginBehavior_fe5d9ce5f94115cd4a4ba272657af10e(safedk_LoginManager_getInstance_4b1d8bdb43f6d62870100ed42d2413db(), safedk_getSField_LoginBehavior_NATIVE_WITH_FALLBACK_c846d68d39574a8cc2aeafcd4847b7f1());
        }
    }

    /**
     * Drops the cached profile and resets both paged requests. GL-thread only, as processRequests
     * calls it from its posted runnable.
     */
    static void clearUserInfo() {
        checkGlThread();
        mRequestUserInProcess = false;
        friendsRequest.reset();
        appRequestsRequest.reset();
        mUsername = "";
        mUserFirstname = "";
        mUserId = "";
        mIsGameLiked = false;
    }

    // Returns an empty friend when the id is unknown
    public static Friend friend(String id) {
        checkGlThread();
        Friend friend = mFriends.get(id);
        // The placeholder is created per call and never stored, so unknown ids leave the map
        // unchanged.
        return friend == null ? new Friend("", "", "") : friend;
    }

    /**
     * Friend ids as Strings in ascending order, taken from the TreeMap keys.
     */
    public static Object[] friendIds() {
        checkGlThread();
        return mFriends.keySet().toArray();
    }

    public static String getUserId() {
        checkGlThread();
        return mUserId;
    }

    public static String getUsername() {
        checkGlThread();
        return mUsername;
    }

    public static String getUserFirstname() {
        checkGlThread();
        return mUserFirstname;
    }

    public static String getUserPicUrl() {
        checkGlThread();
        return mUserPicUrl;
    }

    /**
     * Native code always gets nativeOnRequestDialogClosed first. A success with no request id, or
     * a cancel, then counts as failed, and only an SDK error gives nativeOnRequestSentError.
     */
    private static void requestDialogResult(final CallbackResultCode result, final String requestId) {
        Sylarix.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                checkGlThread();

                nativeOnRequestDialogClosed();

                if (result == CallbackResultCode.CALLBACK_RESULT_SUCCESS) {
                    if (requestId != null) {
                        nativeOnRequestSent();
                    } else {
                        nativeOnRequestFailed();
                    }
                } else if (result == CallbackResultCode.CALLBACK_RESULT_CANCEL) {
                    nativeOnRequestFailed();
                } else {
                    nativeOnRequestSentError();
                }
            }
        });
    }

    /**
     * Builds a game request from optional bundle keys message, data, title, to and filters, and
     * shows it on the UI thread; the outcome arrives on the GL thread through requestDialogResult.
     */
    public static void request(final Bundle params) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final FacebookCallback<GameRequestDialog.Result> callback = new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        requestDialogResult(CallbackResultCode.CALLBACK_RESULT_SUCCESS, result.getRequestId());
                    }

                    @Override
                    public void onCancel() {
                        requestDialogResult(CallbackResultCode.CALLBACK_RESULT_CANCEL, null);
                    }

                    @Override
                    public void onError(FacebookException e) {
                        requestDialogResult(CallbackResultCode.CALLBACK_RESULT_FAILED, null);
                    }
                };

                final GameRequestDialog dialog = new GameRequestDialog(mActivity);
                dialog.registerCallback(callbackManager, callback);

                GameRequestContent.Builder b = new GameRequestContent.Builder();

                if (params.containsKey("message")) {
                    b.setMessage(params.getString("message"));
                }

                if (params.containsKey("data")) {
                    b.setData(params.getString("data"));
                }

                if (params.containsKey("title")) {
                    b.setTitle(params.getString("title"));
                }

                // "to" takes precedence over "filters" and is split on commas, so "a,b" yields
                // recipients ["a", "b"].
                if (params.containsKey("to")) {
                    final String to = params.getString("to");
                    if (to != null) {
                        final List<String> recipients = Arrays.asList(to.split(","));
                        b.setRecipients(recipients);
                    }
                } else if (params.containsKey("filters")) {
                    try {
                        // The filter name is upper-cased before the enum lookup, so "app_users" is
                        // looked up as "APP_USERS"; an unknown or null value is logged and no
                        // filter is set.
                        final String filtersStr = params.getString("filters").toUpperCase();
                        b.setFilters(GameRequestContent.Filters.valueOf(filtersStr));
                    } catch (Exception e) {
                        Log.e("SylarixFacebook", "unknown request filters: " + params.getString("filters"));
                    }
                }

                final GameRequestContent content = b.build();

                // When the dialog cannot be shown, the request is reported as cancelled, which
                // native code receives as a failed request.
                if (GameRequestDialog.canShow()) {
                    GameRequestDialog.show(mActivity, content);
                } else {
                    requestDialogResult(CallbackResultCode.CALLBACK_RESULT_CANCEL, null);
                }
            }
        });
    }

    /**
     * Fetches app requests with the current access token, passing the limit and continue mode
     * through to the paged request.
     */
    public static boolean requestAppRequests(int totalLimit, int continueMode) {
        return appRequestsRequest.request(mActivity,
                safedk_AccessToken_getCurrentAccessToken_df3330f84b4803615a26d5329223cccc(), totalLimit, continueMode);
    }

    /**
     * AppRequest objects in ascending request-id order.
     */
    public static Object[] getAppRequests() {
        checkGlThread();
        return mAppRequests.values().toArray();
    }

	// Deleting app requests, clearing permissions, logging install, events and purchases, and the GL thread check.
	// Members used here but declared elsewhere in this class:
	//   private static final PagedRequest appRequestsRequest
	//   private static void executeRequestAsync(GraphRequest request, int rejectTryAgainAfterSeconds)
	//   private static boolean isResponseSucceeded(GraphResponse response)
	//   private static FacebookRequestError getResponseError(GraphResponse response)
	//   private static native void nativeOnClearPermissionsInfoFailed()
	//   private static native void nativeOnClearPermissionsSucceeded()
	//   private static native void nativeOnDeleteAppRequest(boolean result, String requestId)
	//   private static class AppRequest
	public static void deleteAppRequest(final String requestId)
	{
		checkGlThread();
		
		// The delete request is built and sent on the UI thread; its result is handled on the GL
		// thread, where mAppRequests and mDeletedAppRequests are used.
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				GraphRequest request = GraphRequest.newDeleteObjectRequest(
						AccessToken.getCurrentAccessToken(), requestId, null);

				request.setCallback(new GraphRequest.Callback() {
					@Override
					public void onCompleted(final GraphResponse response)
					{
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
								
								// Native code is told on every outcome, including when the local
								// removal is deferred.
								nativeOnDeleteAppRequest(isSucceeded, requestId);
							}});
					}});

				executeRequestAsync(request, 0);
			}
		});
	}

	/**
	 * Sends DELETE to me/permissions with the current token, then reports success or failure to
	 * native code on the GL thread; the error message is logged on failure.
	 */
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

	/**
	 * Publishes the install event only once the SDK reports itself initialized; otherwise the call
	 * does nothing.
	 */
	public static void logActivation()
	{
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				if (FacebookSdk.isInitialized())
				{
					FacebookSdk.publishInstallAsync(mActivity.getApplication(), FacebookSdk.getApplicationId());
				}
			}
		});
	}
	
	/**
	 * An empty bundle uses the name-only overload; otherwise the bundle is sent as event
	 * parameters.
	 */
	public static void logEvent(final String name, final Bundle params)
	{
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				AppEventsLogger logger = AppEventsLogger.newLogger(mActivity);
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
					// Going through Float.toString keeps the short decimal form: 0.99f becomes
					// 0.99 rather than its exact binary value 0.9900000095367431640625.
					BigDecimal bigAmount = new BigDecimal(Float.toString(amount));
					// Currency.getInstance throws for an unknown code; the catch logs it and no
					// purchase is recorded.
					Currency currency = Currency.getInstance(currencyCode);
					AppEventsLogger.newLogger(mActivity).logPurchase(bigAmount, currency);
				} catch (Exception e) {
					Log.e(SylarixFacebook.class.getSimpleName(), "error logPurchase :" + e.toString());
				}
			}
		});
	}

	/**
	 * Records the id of the thread that runs the posted runnable; checks made before it runs
	 * compare against 0 and log.
	 */
	public static void initGlThreadChecker()
	{
		Sylarix.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				glThreadId = Thread.currentThread().getId();
			}});
	}

	/**
	 * Only logs the full call stack, joined with "->", and then returns, so callers keep running
	 * on the wrong thread.
	 */
	public static void checkGlThread()
	{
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
