/*
 * Wraps each Facebook SDK call that this login and Graph API bridge makes in a static method. Each
 * method logs the call, asks DexBridge whether the "com.facebook" SDK is enabled, and only then
 * runs the real call between StartTimeStats startMeasure and stopMeasure. When the SDK is
 * disabled, each method returns a neutral value: null for constructors, lookups and the login
 * manager, a DexBridge.generateEmptyObject placeholder for strings, bundles, JSON, enum constants
 * and the async task, false for boolean queries, and nothing for void calls. The methods keep no
 * state of their own; the only shared object is the StartTimeStats singleton, so callers must cope
 * with every neutral result.
 */
package com.sylarix.lib;
import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.sylarix.engine.LifeCycleActivity;
import org.json.JSONObject;

/**
 * Plugs into the engine's activity lifecycle through LifeCycleActivity.ILifecycleCallbacks. Every
 * wrapper below is static and needs no instance, except the token-tracker constructor, which is
 * given a SylarixFacebook to bind to.
 */
public class SylarixFacebook implements LifeCycleActivity.ILifecycleCallbacks
{

    /* SafeDK wrappers: each call is skipped while the Facebook SDK is disabled and timed otherwise */

    public static FacebookRequestError safedk_FacebookRequestError_init_fd695493ab2111c56623de541be34008(final int i, final String s, final String s2) { Logger.d("Facebook|SafeDK: Call> Lcom/facebook/FacebookRequestError;-><init>(ILjava/lang/String;Ljava/lang/String;)V"); if (!DexBridge.isSDKEnabled("com.facebook")) { return null; }final StartTimeStats stats = StartTimeStats.getInstance();stats.startMeasure("com.facebook", "Lcom/facebook/FacebookRequestError;-><init>(ILjava/lang/String;Ljava/lang/String;)V");final FacebookRequestError facebookRequestError = new FacebookRequestError(i, s, s2);stats.stopMeasure("Lcom/facebook/FacebookRequestError;-><init>(ILjava/lang/String;Ljava/lang/String;)V");return facebookRequestError; }

    /**
     * Returns the configured application id. The Logger.d line runs before the enablement check,
     * so the call is logged even when the SDK is disabled and no timing is recorded. In that case
     * the result is the DexBridge placeholder for a String rather than null, so code that
     * concatenates it or logs it will not hit a null, but it must not treat the value as a real
     * id.
     */
    public static String safedk_FacebookSdk_getApplicationId_fb018b99ce2a9445e695cb4507f37c13() { Logger.d("Facebook|SafeDK: Call> Lcom/facebook/FacebookSdk;->getApplicationId()Ljava/lang/String;"); if (!DexBridge.isSDKEnabled("com.facebook")) { return (String) DexBridge.generateEmptyObject("Ljava/lang/String;"); }final StartTimeStats stats = StartTimeStats.getInstance();stats.startMeasure("com.facebook", "Lcom/facebook/FacebookSdk;->getApplicationId()Ljava/lang/String;");final String applicationId = FacebookSdk.getApplicationId();stats.stopMeasure("Lcom/facebook/FacebookSdk;->getApplicationId()Ljava/lang/String;");return applicationId; }

    /**
     * Reports the Facebook SDK version string, following the same pattern as the application id
     * getter. startMeasure receives the "com.facebook" tag plus the method descriptor, and
     * stopMeasure receives the same descriptor alone, so the two strings must be edited together.
     * If FacebookSdk.getSdkVersion throws, the exception propagates and stopMeasure is never
     * reached.
     */
    public static String safedk_FacebookSdk_getSdkVersion_f04cf1c73dc1b9a85c5d2a23c4b25d4b() { Logger.d("Facebook|SafeDK: Call> Lcom/facebook/FacebookSdk;->getSdkVersion()Ljava/lang/String;"); if (!DexBridge.isSDKEnabled("com.facebook")) { return (String) DexBridge.generateEmptyObject("Ljava/lang/String;"); }final StartTimeStats stats = StartTimeStats.getInstance();stats.startMeasure("com.facebook", "Lcom/facebook/FacebookSdk;->getSdkVersion()Ljava/lang/String;");final String sdkVersion = FacebookSdk.getSdkVersion();stats.stopMeasure("Lcom/facebook/FacebookSdk;->getSdkVersion()Ljava/lang/String;"); return sdkVersion; }

    /**
     * Tells whether an activity-result request code belongs to the Facebook SDK. When the SDK is
     * disabled this returns false for every code, so a result handler that routes on it would
     * treat, for example, a login result as unrelated and skip forwarding it.
     */
    public static boolean safedk_FacebookSdk_isFacebookRequestCode_aa3957ec408acd9e1fc1fb5292b8fb2e(final int n) { Logger.d("Facebook|SafeDK: Call> Lcom/facebook/FacebookSdk;->isFacebookRequestCode(I)Z"); if (!DexBridge.isSDKEnabled("com.facebook")) { return false; }final StartTimeStats stats = StartTimeStats.getInstance();stats.startMeasure("com.facebook", "Lcom/facebook/FacebookSdk;->isFacebookRequestCode(I)Z");final boolean facebookRequestCode = FacebookSdk.isFacebookRequestCode(n);stats.stopMeasure("Lcom/facebook/FacebookSdk;->isFacebookRequestCode(I)Z"); return facebookRequestCode; }

    /**
     * Reports whether the SDK has finished initializing. A disabled SDK yields false, which is
     * indistinguishable from "not yet initialized". A caller that initializes whenever this is
     * false would therefore call the initialize wrapper, which then does nothing.
     */
    public static boolean safedk_FacebookSdk_isInitialized_5835621ba990c666dff88592bc543c60() { Logger.d("Facebook|SafeDK: Call> Lcom/facebook/FacebookSdk;->isInitialized()Z"); if (!DexBridge.isSDKEnabled("com.facebook")) { return false; }final StartTimeStats stats = StartTimeStats.getInstance();stats.startMeasure("com.facebook", "Lcom/facebook/FacebookSdk;->isInitialized()Z");final boolean initialized = FacebookSdk.isInitialized();stats.stopMeasure("Lcom/facebook/FacebookSdk;->isInitialized()Z"); return initialized; }

    /**
     * Initializes the Facebook SDK with the given Context. When disabled the method returns
     * immediately, so nothing that depends on initialization will be set up, and later wrappers
     * will also short-circuit on the same check.
     */
    public static void safedk_FacebookSdk_sdkInitialize_30f628b4f27e3eb2300f9d2a8064b4f0(final Context context) { Logger.d("Facebook|SafeDK: Call> Lcom/facebook/FacebookSdk;->sdkInitialize(Landroid/content/Context;)V"); if (!DexBridge.isSDKEnabled("com.facebook")) { return; }final StartTimeStats stats = StartTimeStats.getInstance();stats.startMeasure("com.facebook", "Lcom/facebook/FacebookSdk;->sdkInitialize(Landroid/content/Context;)V"); FacebookSdk.sdkInitialize(context);stats.stopMeasure("Lcom/facebook/FacebookSdk;->sdkInitialize(Landroid/content/Context;)V"); }

    /**
     * Forwards a finished Graph response to a request's callback, timing the callback itself
     * rather than the network work. When the SDK is disabled the callback is never invoked, so any
     * code waiting for completion through this path receives no signal at all, not even an error.
     */
    public static void safedk_GraphRequest$Callback_onCompleted_16a43eefaabc9e7f19bc67dc0011eff6(final GraphRequest.Callback callback, final GraphResponse graphResponse) { Logger.d("Facebook|SafeDK: Call> Lcom/facebook/GraphRequest$Callback;->onCompleted(Lcom/facebook/GraphResponse;)V"); if (!DexBridge.isSDKEnabled("com.facebook")) { return; }final StartTimeStats stats = StartTimeStats.getInstance();stats.startMeasure("com.facebook", "Lcom/facebook/GraphRequest$Callback;->onCompleted(Lcom/facebook/GraphResponse;)V"); callback.onCompleted(graphResponse);stats.stopMeasure("Lcom/facebook/GraphRequest$Callback;->onCompleted(Lcom/facebook/GraphResponse;)V"); }

    /**
     * Starts the batch asynchronously and returns the running task. The measured span covers only
     * the call that launches the batch, not the network round trip. When disabled the batch is not
     * sent and the result is a placeholder task, so waiting on or cancelling it does not reflect a
     * real request.
     */
    public static GraphRequestAsyncTask safedk_GraphRequestBatch_executeAsync_5f34465d88a5e1912a6a989e7e1b9333(final GraphRequestBatch graphRequestBatch) { Logger.d("Facebook|SafeDK: Call> Lcom/facebook/GraphRequestBatch;->executeAsync()Lcom/facebook/GraphRequestAsyncTask;"); if (!DexBridge.isSDKEnabled("com.facebook")) { return (GraphRequestAsyncTask) DexBridge.generateEmptyObject("Lcom/facebook/GraphRequestAsyncTask;"); }final StartTimeStats stats = StartTimeStats.getInstance();stats.startMeasure("com.facebook", "Lcom/facebook/GraphRequestBatch;->executeAsync()Lcom/facebook/GraphRequestAsyncTask;");final GraphRequestAsyncTask executeAsync = graphRequestBatch.executeAsync();stats.stopMeasure("Lcom/facebook/GraphRequestBatch;->executeAsync()Lcom/facebook/GraphRequestAsyncTask;"); return executeAsync; }

    /**
     * Builds a batch from the given requests. This returns null when the SDK is disabled, so the
     * setTimeout and executeAsync wrappers that take the batch must not be reached with that null,
     * because both dereference it once the SDK is enabled.
     */
    public static GraphRequestBatch safedk_GraphRequestBatch_init_c22d32b78b4c898d82e1f293c89c4c80(final GraphRequest[] array) { Logger.d("Facebook|SafeDK: Call> Lcom/facebook/GraphRequestBatch;-><init>([Lcom/facebook/GraphRequest;)V"); if (!DexBridge.isSDKEnabled("com.facebook")) { return null; }final StartTimeStats stats = StartTimeStats.getInstance();stats.startMeasure("com.facebook", "Lcom/facebook/GraphRequestBatch;-><init>([Lcom/facebook/GraphRequest;)V");final GraphRequestBatch graphRequestBatch = new GraphRequestBatch(array);stats.stopMeasure("Lcom/facebook/GraphRequestBatch;-><init>([Lcom/facebook/GraphRequest;)V");return graphRequestBatch; }

    /**
     * Sets the batch timeout in the unit the Facebook SDK's setTimeout defines; the value passes
     * through unchanged. This wrapper must run before executeAsync for the timeout to apply to the
     * request being sent.
     */
    public static void safedk_GraphRequestBatch_setTimeout_aa7f792d977138b34cd5aa27075193b9(final GraphRequestBatch graphRequestBatch, final int n) { Logger.d("Facebook|SafeDK: Call> Lcom/facebook/GraphRequestBatch;->setTimeout(I)V"); if (!DexBridge.isSDKEnabled("com.facebook")) { return; }final StartTimeStats stats = StartTimeStats.getInstance();stats.startMeasure("com.facebook", "Lcom/facebook/GraphRequestBatch;->setTimeout(I)V"); graphRequestBatch.setTimeout(n);stats.stopMeasure("Lcom/facebook/GraphRequestBatch;->setTimeout(I)V"); }

    /**
     * Reads the callback attached to a request, typically so it can be passed to the onCompleted
     * wrapper. A disabled SDK yields null here, and the onCompleted wrapper also returns early in
     * that state, so the pair stays consistent.
     */
    public static GraphRequest.Callback safedk_GraphRequest_getCallback_b4e93f27f1a61f34bc33cad7732aa851(final GraphRequest graphRequest) { Logger.d("Facebook|SafeDK: Call> Lcom/facebook/GraphRequest;->getCallback()Lcom/facebook/GraphRequest$Callback;"); if (!DexBridge.isSDKEnabled("com.facebook")) { return null; }final StartTimeStats stats = StartTimeStats.getInstance();stats.startMeasure("com.facebook", "Lcom/facebook/GraphRequest;->getCallback()Lcom/facebook/GraphRequest$Callback;");final GraphRequest.Callback callback = graphRequest.getCallback();stats.stopMeasure("Lcom/facebook/GraphRequest;->getCallback()Lcom/facebook/GraphRequest$Callback;"); return callback; }

    /**
     * Returns the request's parameter Bundle so it can be extended and written back with the
     * setParameters wrapper. When disabled this returns a placeholder Bundle instead of null;
     * values put into it are not sent, because setParameters also does nothing in that state.
     */
    public static Bundle safedk_GraphRequest_getParameters_ccd015263f576586d20fcae5e985f56b(final GraphRequest graphRequest) { Logger.d("Facebook|SafeDK: Call> Lcom/facebook/GraphRequest;->getParameters()Landroid/os/Bundle;"); if (!DexBridge.isSDKEnabled("com.facebook")) { return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;"); }final StartTimeStats stats = StartTimeStats.getInstance();stats.startMeasure("com.facebook", "Lcom/facebook/GraphRequest;->getParameters()Landroid/os/Bundle;");final Bundle parameters = graphRequest.getParameters();stats.stopMeasure("Lcom/facebook/GraphRequest;->getParameters()Landroid/os/Bundle;"); return parameters; }

    /**
     * Creates a Graph API request for a path, using the given token and completion callback. When
     * disabled this returns null, so a caller that builds an array of requests for the batch
     * constructor would place null entries in it unless it checks first.
     */
    public static GraphRequest safedk_GraphRequest_newGraphPathRequest_72f61998a49b1ee0aecfb9149b7fa79d(final AccessToken accessToken, final String s, final GraphRequest.Callback callback) { Logger.d("Facebook|SafeDK: Call> Lcom/facebook/GraphRequest;->newGraphPathRequest(Lcom/facebook/AccessToken;Ljava/lang/String;Lcom/facebook/GraphRequest$Callback;)Lcom/facebook/GraphRequest;"); if (!DexBridge.isSDKEnabled("com.facebook")) { return null; }final StartTimeStats stats = StartTimeStats.getInstance();stats.startMeasure("com.facebook", "Lcom/facebook/GraphRequest;->newGraphPathRequest(Lcom/facebook/AccessToken;Ljava/lang/String;Lcom/facebook/GraphRequest$Callback;)Lcom/facebook/GraphRequest;");final GraphRequest graphPathRequest = GraphRequest.newGraphPathRequest(accessToken, s, callback);stats.stopMeasure("Lcom/facebook/GraphRequest;->newGraphPathRequest(Lcom/facebook/AccessToken;Ljava/lang/String;Lcom/facebook/GraphRequest$Callback;)Lcom/facebook/GraphRequest;"); return graphPathRequest; }

    /**
     * Replaces the request's parameters with the given Bundle. This is the write-back half of the
     * getParameters read; skipping it leaves any added fields off the request.
     */
    public static void safedk_GraphRequest_setParameters_b811e982dfda80b12f72a27c48f4fbea(final GraphRequest graphRequest, final Bundle bundle) { Logger.d("Facebook|SafeDK: Call> Lcom/facebook/GraphRequest;->setParameters(Landroid/os/Bundle;)V"); if (!DexBridge.isSDKEnabled("com.facebook")) { return; }final StartTimeStats stats = StartTimeStats.getInstance();stats.startMeasure("com.facebook", "Lcom/facebook/GraphRequest;->setParameters(Landroid/os/Bundle;)V"); graphRequest.setParameters(bundle);stats.stopMeasure("Lcom/facebook/GraphRequest;->setParameters(Landroid/os/Bundle;)V"); }

    /**
     * Extracts the error from a Graph response, where null normally means success. Because a
     * disabled SDK also returns null, a caller cannot use this result alone to tell a successful
     * response from a skipped check.
     */
    public static FacebookRequestError safedk_GraphResponse_getError_ab842b512c4431a2823604040e7c78ac(final GraphResponse graphResponse) { Logger.d("Facebook|SafeDK: Call> Lcom/facebook/GraphResponse;->getError()Lcom/facebook/FacebookRequestError;"); if (!DexBridge.isSDKEnabled("com.facebook")) { return null; }final StartTimeStats stats = StartTimeStats.getInstance();stats.startMeasure("com.facebook", "Lcom/facebook/GraphResponse;->getError()Lcom/facebook/FacebookRequestError;");final FacebookRequestError error = graphResponse.getError();stats.stopMeasure("Lcom/facebook/GraphResponse;->getError()Lcom/facebook/FacebookRequestError;"); return error; }

    /**
     * Returns the parsed JSON body of a response. A disabled SDK yields the DexBridge JSONObject
     * placeholder rather than null, so lookups on it proceed without a null pointer but find no
     * real response data.
     */
    public static JSONObject safedk_GraphResponse_getJSONObject_0f084a63e164982c82b8da281c4919b5(final GraphResponse graphResponse) { Logger.d("Facebook|SafeDK: Call> Lcom/facebook/GraphResponse;->getJSONObject()Lorg/json/JSONObject;"); if (!DexBridge.isSDKEnabled("com.facebook")) { return (JSONObject) DexBridge.generateEmptyObject("Lorg/json/JSONObject;"); }final StartTimeStats stats = StartTimeStats.getInstance();stats.startMeasure("com.facebook", "Lcom/facebook/GraphResponse;->getJSONObject()Lorg/json/JSONObject;");final JSONObject jsonObject = graphResponse.getJSONObject();stats.stopMeasure("Lcom/facebook/GraphResponse;->getJSONObject()Lorg/json/JSONObject;"); return jsonObject; }

    /**
     * Returns the response body as raw text, which is useful when the JSON view is absent. A
     * disabled SDK yields the String placeholder.
     */
    public static String safedk_GraphResponse_getRawResponse_2dbd2db7ff94c0cc0367587c4896de5a(final GraphResponse graphResponse) { Logger.d("Facebook|SafeDK: Call> Lcom/facebook/GraphResponse;->getRawResponse()Ljava/lang/String;"); if (!DexBridge.isSDKEnabled("com.facebook")) { return (String) DexBridge.generateEmptyObject("Ljava/lang/String;"); }final StartTimeStats stats = StartTimeStats.getInstance();stats.startMeasure("com.facebook", "Lcom/facebook/GraphResponse;->getRawResponse()Ljava/lang/String;");final String rawResponse = graphResponse.getRawResponse();stats.stopMeasure("Lcom/facebook/GraphResponse;->getRawResponse()Ljava/lang/String;"); return rawResponse; }

    /**
     * Fetches the shared LoginManager. This returns null when the SDK is disabled, and the
     * registerCallback and setLoginBehavior wrappers call methods on the manager they receive, so
     * the null must be checked before it is passed on.
     */
    public static LoginManager safedk_LoginManager_getInstance_4b1d8bdb43f6d62870100ed42d2413db() { Logger.d("Facebook|SafeDK: Call> Lcom/facebook/login/LoginManager;->getInstance()Lcom/facebook/login/LoginManager;"); if (!DexBridge.isSDKEnabled("com.facebook")) { return null; }final StartTimeStats stats = StartTimeStats.getInstance();stats.startMeasure("com.facebook", "Lcom/facebook/login/LoginManager;->getInstance()Lcom/facebook/login/LoginManager;");final LoginManager instance = LoginManager.getInstance();stats.stopMeasure("Lcom/facebook/login/LoginManager;->getInstance()Lcom/facebook/login/LoginManager;"); return instance; }

    /**
     * Attaches a login result callback to the manager, routed through the CallbackManager. When
     * the SDK is disabled the callback is never registered, so no success, cancel or error result
     * will ever arrive through it.
     */
    public static void safedk_LoginManager_registerCallback_3c3593befc3607d1accbf04ca127b649(final LoginManager loginManager, final CallbackManager callbackManager, final FacebookCallback facebookCallback) { Logger.d("Facebook|SafeDK: Call> Lcom/facebook/login/LoginManager;->registerCallback(Lcom/facebook/CallbackManager;Lcom/facebook/FacebookCallback;)V"); if (!DexBridge.isSDKEnabled("com.facebook")) { return; }final StartTimeStats stats = StartTimeStats.getInstance();stats.startMeasure("com.facebook", "Lcom/facebook/login/LoginManager;->registerCallback(Lcom/facebook/CallbackManager;Lcom/facebook/FacebookCallback;)V"); loginManager.registerCallback(callbackManager, facebookCallback);stats.stopMeasure("Lcom/facebook/login/LoginManager;->registerCallback(Lcom/facebook/CallbackManager;Lcom/facebook/FacebookCallback;)V"); }

    /**
     * Sets how login is presented and returns the manager for chaining. When disabled this returns
     * null even when a manager was passed in, so a chained call on the result fails; use the
     * original reference instead.
     */
    public static LoginManager safedk_LoginManager_setLoginBehavior_fe5d9ce5f94115cd4a4ba272657af10e(final LoginManager loginManager, final LoginBehavior loginBehavior) { Logger.d("Facebook|SafeDK: Call> Lcom/facebook/login/LoginManager;->setLoginBehavior(Lcom/facebook/login/LoginBehavior;)Lcom/facebook/login/LoginManager;"); if (!DexBridge.isSDKEnabled("com.facebook")) { return null; }final StartTimeStats stats = StartTimeStats.getInstance();stats.startMeasure("com.facebook", "Lcom/facebook/login/LoginManager;->setLoginBehavior(Lcom/facebook/login/LoginBehavior;)Lcom/facebook/login/LoginManager;");final LoginManager loginBehavior2 = loginManager.setLoginBehavior(loginBehavior);stats.stopMeasure("Lcom/facebook/login/LoginManager;->setLoginBehavior(Lcom/facebook/login/LoginBehavior;)Lcom/facebook/login/LoginManager;"); return loginBehavior2; }

    /**
     * Creates the access-token tracker bound to the given SylarixFacebook instance. The timed span
     * covers only the construction. When the SDK is disabled no tracker exists, and the result is
     * null.
     */
    public static AccessTokenChangeTracker safedk_SylarixFacebook$1_init_a72dbc4918c2713239b9da9b2d60b894(final SylarixFacebook sylarixFacebook) { Logger.d("Facebook|SafeDK: Call> Lcom/sylarix/lib/SylarixFacebook$1;-><init>(Lcom/sylarix/lib/SylarixFacebook;)V"); if (!DexBridge.isSDKEnabled("com.facebook")) { return null; }final StartTimeStats stats = StartTimeStats.getInstance();stats.startMeasure("com.facebook", "Lcom/sylarix/lib/SylarixFacebook$1;-><init>(Lcom/sylarix/lib/SylarixFacebook;)V");final AccessTokenChangeTracker tracker = new AccessTokenChangeTracker(sylarixFacebook);stats.stopMeasure("Lcom/sylarix/lib/SylarixFacebook$1;-><init>(Lcom/sylarix/lib/SylarixFacebook;)V");return tracker; }

    /**
     * Reads the LoginBehavior.NATIVE_WITH_FALLBACK constant through the same gate, so even a
     * constant lookup is logged and timed. A disabled SDK yields a placeholder LoginBehavior
     * rather than the constant, so it should not be compared by identity against the real value.
     */
    public static LoginBehavior safedk_getSField_LoginBehavior_NATIVE_WITH_FALLBACK_c846d68d39574a8cc2aeafcd4847b7f1() { Logger.d("Facebook|SafeDK: SField> Lcom/facebook/login/LoginBehavior;->NATIVE_WITH_FALLBACK:Lcom/facebook/login/LoginBehavior;"); if (!DexBridge.isSDKEnabled("com.facebook")) { return (LoginBehavior) DexBridge.generateEmptyObject("Lcom/facebook/login/LoginBehavior;"); }final StartTimeStats stats = StartTimeStats.getInstance();stats.startMeasure("com.facebook", "Lcom/facebook/login/LoginBehavior;->NATIVE_WITH_FALLBACK:Lcom/facebook/login/LoginBehavior;");final LoginBehavior native_WITH_FALLBACK = LoginBehavior.NATIVE_WITH_FALLBACK;stats.stopMeasure("Lcom/facebook/login/LoginBehavior;->NATIVE_WITH_FALLBACK:Lcom/facebook/login/LoginBehavior;"); return native_WITH_FALLBACK; }

    /**
     * Reads LoginBehavior.WEB_ONLY the same way as the constant above. Passing its placeholder
     * result to the setLoginBehavior wrapper is harmless, because that wrapper also returns early
     * when the SDK is disabled.
     */
    public static LoginBehavior safedk_getSField_LoginBehavior_WEB_ONLY_c462cf6b04e935ba5c6a20bf64f35f90() { Logger.d("Facebook|SafeDK: SField> Lcom/facebook/login/LoginBehavior;->WEB_ONLY:Lcom/facebook/login/LoginBehavior;"); if (!DexBridge.isSDKEnabled("com.facebook")) { return (LoginBehavior) DexBridge.generateEmptyObject("Lcom/facebook/login/LoginBehavior;"); }final StartTimeStats stats = StartTimeStats.getInstance();stats.startMeasure("com.facebook", "Lcom/facebook/login/LoginBehavior;->WEB_ONLY:Lcom/facebook/login/LoginBehavior;");final LoginBehavior web_ONLY = LoginBehavior.WEB_ONLY;stats.stopMeasure("Lcom/facebook/login/LoginBehavior;->WEB_ONLY:Lcom/facebook/login/LoginBehavior;"); return web_ONLY; }

}
