/*
 * Bridges the game engine to Facebook sharing. postWithDialog fills a link-share dialog from a
 * Bundle and reports the dialog's outcome through postWithDialogResult. postOnWall posts the same
 * kind of Bundle straight to the user's feed with a Graph API POST. Both entry points move onto
 * the Activity's UI thread before touching Facebook classes, so mActivity must be set first. Every
 * Facebook SDK call goes through a static wrapper that logs the call, skips it when DexBridge
 * reports the SDK disabled, and otherwise wraps it in StartTimeStats timing. postOnWall can
 * re-enter itself, either after a publish login or 30 seconds after an EOF error, and reuses the
 * caller's Bundle each time.
 */
package com.sylarix.lib;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.sylarix.engine.LifeCycleActivity;

/**
 * All fields and both entry points are static, so every caller shares one activity, one handler
 * and one callback manager.
 */
public class SylarixFacebook implements LifeCycleActivity.ILifecycleCallbacks
{

    /**
     * Used for runOnUiThread and as the ShareDialog host. It starts null and both public methods
     * dereference it at once, so it must be assigned before either is called.
     */
    private static Activity mActivity = null;
    /**
     * Created when the class is initialised, so it posts to the Looper of the thread that first
     * loads this class. postOnWall uses it only to delay EOF retries.
     */
    private static Handler mHandler = new Handler();

    /**
     * Handed to each new ShareDialog's registerCallback so the dialog's result can reach the
     * FacebookCallback built in postWithDialog. It starts null here.
     */
    private static CallbackManager callbackManager = null;

    /**
     * The three outcomes reported to postWithDialogResult. Dialog success and cancel map directly,
     * while FAILED covers both a dialog error and a dialog that cannot be shown.
     */
    private enum CallbackResultCode
    {
        CALLBACK_RESULT_SUCCESS,
        CALLBACK_RESULT_CANCEL,
        CALLBACK_RESULT_FAILED
    };

    /**
     * Shares a link through the feed-mode ShareDialog. The params keys name, description, link and
     * picture are all optional. The result arrives later through postWithDialogResult, not as a
     * return value.
     */
    public static void postWithDialog(final Bundle params)
    {
        // Building and showing the dialog is deferred to the UI thread, so params is read there,
        // after this method has returned.
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public final void run()
            {
                // Turns each dialog callback into one CallbackResultCode, so the engine only ever
                // sees one of the three codes.
                FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>()
                {
                    @Override
                    public void onCancel()
                    {
                        postWithDialogResult(CallbackResultCode.CALLBACK_RESULT_CANCEL);
                    }

                    @Override
                    public void onError(FacebookException error)
                    {
                        postWithDialogResult(CallbackResultCode.CALLBACK_RESULT_FAILED);
                    }

                    @Override
                    public void onSuccess(Sharer.Result result)
                    {
                        postWithDialogResult(CallbackResultCode.CALLBACK_RESULT_SUCCESS);
                    }
                };

                // A new dialog hosted by mActivity is created on each call, so each postWithDialog
                // gets its own dialog and its own callback registration.
                ShareDialog shareDialog = safedk_ShareDialog_init_c4201dcc37b05e56ced427ae3293691e(mActivity);

                // The callback is registered before show so that any result the dialog produces
                // already has a listener. When the SDK is disabled, the wrapper returns without
                // registering.
                safedk_ShareDialog_registerCallback_b5db683196b07ff42a2bd3960be7b6e9(shareDialog, callbackManager, facebookCallback);

                // Each key found in params sets one builder field, and a missing key leaves that
                // field unset. For example, a Bundle holding only a link key yields content that
                // carries only a content URL, with no title, description or image.
                ShareLinkContent.Builder builder = safedk_ShareLinkContent$Builder_init_a0427a0eea129db4a706f67adff86eee();

                // The name key feeds the content title; no field called name is set.
                if (params.containsKey("name"))
                {
                    safedk_ShareLinkContent$Builder_setContentTitle_54d72bd95333d5f904696c0703bdb713(builder, params.getString("name"));
                }

                if (params.containsKey("description"))
                {
                    safedk_ShareLinkContent$Builder_setContentDescription_30f0927753775613af2cbee4bb52fe6b(builder, params.getString("description"));
                }

                // Both link and picture are parsed as URIs. link becomes the content URL the share
                // points to, and picture becomes the image URL.
                if (params.containsKey("link"))
                {
                    safedk_ShareLinkContent$Builder_setContentUrl_26466fccde17ed1f2490c4b7a58a78b2(builder, Uri.parse(params.getString("link")));
                }

                if (params.containsKey("picture"))
                {
                    safedk_ShareLinkContent$Builder_setImageUrl_36f48d8e86be019b1fc0751b426feeb2(builder, Uri.parse(params.getString("picture")));
                }

                // When the SDK is disabled, the wrappers above return null or placeholder
                // builders, and build yields DexBridge's empty ShareLinkContent. canShow then
                // returns false, so this path ends in CALLBACK_RESULT_FAILED.
                ShareLinkContent shareContent = safedk_ShareLinkContent$Builder_build_310720cc6993fb5f0076e347dfb27544(builder);

                // If canShow is false, nothing is shown and the request is reported as failed.
                if (safedk_ShareDialog_canShow_db56e7cd6b948ce95337ea3b33c1d083(shareDialog, shareContent,
                        safedk_getSField_ShareDialog$Mode_FEED_438b4c5d72ba59509da891a8129df0dc()))
                {
                    // The dialog is shown in the same FEED mode that canShow just checked, so the
                    // check and the display agree.
                    safedk_ShareDialog_show_5cf6067dd569f7b470ea5f13f78204cb(shareDialog, shareContent,
                            safedk_getSField_ShareDialog$Mode_FEED_438b4c5d72ba59509da891a8129df0dc());
                }
                else
                {
                    // This failure is reported right here on the UI thread, without any dialog
                    // having been shown.
                    postWithDialogResult(CallbackResultCode.CALLBACK_RESULT_FAILED);
                }
            }

            // SafeDK wrappers: each call is skipped when the Facebook SDK is disabled and timed otherwise.
            public static boolean safedk_ShareDialog_canShow_db56e7cd6b948ce95337ea3b33c1d083(ShareDialog p0,
                    ShareContent p1, ShareDialog.Mode p2)
            {
                // A disabled SDK answers false, which routes postWithDialog to the FAILED result
                // instead of calling show.
                com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/share/widget/ShareDialog;->canShow(Lcom/facebook/share/model/ShareContent;Lcom/facebook/share/widget/ShareDialog$Mode;)Z");
                if (!DexBridge.isSDKEnabled("com.facebook"))
                {
                    return false;
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.facebook",
                        "Lcom/facebook/share/widget/ShareDialog;->canShow(Lcom/facebook/share/model/ShareContent;Lcom/facebook/share/widget/ShareDialog$Mode;)Z");
                boolean canShow = p0.canShow(p1, p2);
                instance.stopMeasure("Lcom/facebook/share/widget/ShareDialog;->canShow(Lcom/facebook/share/model/ShareContent;Lcom/facebook/share/widget/ShareDialog$Mode;)Z");
                return canShow;
            }

            public static ShareDialog safedk_ShareDialog_init_c4201dcc37b05e56ced427ae3293691e(Activity p0)
            {
                com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/share/widget/ShareDialog;-><init>(Landroid/app/Activity;)V");
                if (!DexBridge.isSDKEnabled("com.facebook"))
                {
                    // A disabled SDK yields a null dialog. The register, canShow and show wrappers
                    // test the same flag first and return before dereferencing it.
                    return null;
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.facebook",
                        "Lcom/facebook/share/widget/ShareDialog;-><init>(Landroid/app/Activity;)V");
                ShareDialog dialog = new ShareDialog(p0);
                instance.stopMeasure("Lcom/facebook/share/widget/ShareDialog;-><init>(Landroid/app/Activity;)V");
                return dialog;
            }

            // Wraps registerCallback. p2 is the raw FacebookCallback type, so the Sharer.Result
            // typing is not checked inside this wrapper.
            public static void safedk_ShareDialog_registerCallback_b5db683196b07ff42a2bd3960be7b6e9(ShareDialog p0,
                    CallbackManager p1, FacebookCallback p2)
            {
                com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/share/widget/ShareDialog;->registerCallback(Lcom/facebook/CallbackManager;Lcom/facebook/FacebookCallback;)V");
                if (!DexBridge.isSDKEnabled("com.facebook"))
                {
                    return;
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.facebook",
                        "Lcom/facebook/share/widget/ShareDialog;->registerCallback(Lcom/facebook/CallbackManager;Lcom/facebook/FacebookCallback;)V");
                p0.registerCallback(p1, p2);
                instance.stopMeasure("Lcom/facebook/share/widget/ShareDialog;->registerCallback(Lcom/facebook/CallbackManager;Lcom/facebook/FacebookCallback;)V");
            }

            // Wraps show. Like the other void wrapper, it does nothing at all when the SDK is
            // disabled.
            public static void safedk_ShareDialog_show_5cf6067dd569f7b470ea5f13f78204cb(ShareDialog p0, ShareContent p1,
                    ShareDialog.Mode p2)
            {
                com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/share/widget/ShareDialog;->show(Lcom/facebook/share/model/ShareContent;Lcom/facebook/share/widget/ShareDialog$Mode;)V");
                if (!DexBridge.isSDKEnabled("com.facebook"))
                {
                    return;
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.facebook",
                        "Lcom/facebook/share/widget/ShareDialog;->show(Lcom/facebook/share/model/ShareContent;Lcom/facebook/share/widget/ShareDialog$Mode;)V");
                p0.show(p1, p2);
                instance.stopMeasure("Lcom/facebook/share/widget/ShareDialog;->show(Lcom/facebook/share/model/ShareContent;Lcom/facebook/share/widget/ShareDialog$Mode;)V");
            }

            public static ShareLinkContent safedk_ShareLinkContent$Builder_build_310720cc6993fb5f0076e347dfb27544(ShareLinkContent.Builder p0)
            {
                com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/share/model/ShareLinkContent$Builder;->build()Lcom/facebook/share/model/ShareLinkContent;");
                if (!DexBridge.isSDKEnabled("com.facebook"))
                {
                    // The disabled path returns DexBridge's empty ShareLinkContent instead of
                    // building from p0, so a null builder from the init wrapper is never
                    // dereferenced here.
                    return (ShareLinkContent) DexBridge.generateEmptyObject("Lcom/facebook/share/model/ShareLinkContent;");
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.facebook",
                        "Lcom/facebook/share/model/ShareLinkContent$Builder;->build()Lcom/facebook/share/model/ShareLinkContent;");
                ShareLinkContent content = p0.build();
                instance.stopMeasure("Lcom/facebook/share/model/ShareLinkContent$Builder;->build()Lcom/facebook/share/model/ShareLinkContent;");
                return content;
            }

            public static ShareLinkContent.Builder safedk_ShareLinkContent$Builder_init_a0427a0eea129db4a706f67adff86eee()
            {
                com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/share/model/ShareLinkContent$Builder;-><init>()V");
                if (!DexBridge.isSDKEnabled("com.facebook"))
                {
                    // A null builder returned here is not dereferenced by the setter wrappers
                    // below, because they test the same SDK flag before touching p0.
                    return null;
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.facebook", "Lcom/facebook/share/model/ShareLinkContent$Builder;-><init>()V");
                ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                instance.stopMeasure("Lcom/facebook/share/model/ShareLinkContent$Builder;-><init>()V");
                return builder;
            }

            public static ShareLinkContent.Builder safedk_ShareLinkContent$Builder_setContentDescription_30f0927753775613af2cbee4bb52fe6b(ShareLinkContent.Builder p0,
                    String p1)
            {
                com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/share/model/ShareLinkContent$Builder;->setContentDescription(Ljava/lang/String;)Lcom/facebook/share/model/ShareLinkContent$Builder;");
                if (!DexBridge.isSDKEnabled("com.facebook"))
                {
                    // The disabled path returns a placeholder builder without calling
                    // setContentDescription. postWithDialog discards every setter's return value
                    // and keeps using its own builder reference.
                    return (ShareLinkContent.Builder) DexBridge.generateEmptyObject("Lcom/facebook/share/model/ShareLinkContent$Builder;");
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.facebook",
                        "Lcom/facebook/share/model/ShareLinkContent$Builder;->setContentDescription(Ljava/lang/String;)Lcom/facebook/share/model/ShareLinkContent$Builder;");
                ShareLinkContent.Builder builder = p0.setContentDescription(p1);
                instance.stopMeasure("Lcom/facebook/share/model/ShareLinkContent$Builder;->setContentDescription(Ljava/lang/String;)Lcom/facebook/share/model/ShareLinkContent$Builder;");
                return builder;
            }

            // Wraps the title setter, fed from the name key. It behaves like the description
            // wrapper when the SDK is disabled.
            public static ShareLinkContent.Builder safedk_ShareLinkContent$Builder_setContentTitle_54d72bd95333d5f904696c0703bdb713(ShareLinkContent.Builder p0,
                    String p1)
            {
                com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/share/model/ShareLinkContent$Builder;->setContentTitle(Ljava/lang/String;)Lcom/facebook/share/model/ShareLinkContent$Builder;");
                if (!DexBridge.isSDKEnabled("com.facebook"))
                {
                    return (ShareLinkContent.Builder) DexBridge.generateEmptyObject("Lcom/facebook/share/model/ShareLinkContent$Builder;");
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.facebook",
                        "Lcom/facebook/share/model/ShareLinkContent$Builder;->setContentTitle(Ljava/lang/String;)Lcom/facebook/share/model/ShareLinkContent$Builder;");
                ShareLinkContent.Builder builder = p0.setContentTitle(p1);
                instance.stopMeasure("Lcom/facebook/share/model/ShareLinkContent$Builder;->setContentTitle(Ljava/lang/String;)Lcom/facebook/share/model/ShareLinkContent$Builder;");
                return builder;
            }

            // Its return type is ShareContent.Builder because that is the type setContentUrl
            // returns. The caller discards the result, including the null returned when the SDK is
            // disabled.
            public static ShareContent.Builder safedk_ShareLinkContent$Builder_setContentUrl_26466fccde17ed1f2490c4b7a58a78b2(ShareLinkContent.Builder p0,
                    Uri p1)
            {
                com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/share/model/ShareLinkContent$Builder;->setContentUrl(Landroid/net/Uri;)Lcom/facebook/share/model/ShareContent$Builder;");
                if (!DexBridge.isSDKEnabled("com.facebook"))
                {
                    return null;
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.facebook",
                        "Lcom/facebook/share/model/ShareLinkContent$Builder;->setContentUrl(Landroid/net/Uri;)Lcom/facebook/share/model/ShareContent$Builder;");
                ShareContent.Builder builder = p0.setContentUrl(p1);
                instance.stopMeasure("Lcom/facebook/share/model/ShareLinkContent$Builder;->setContentUrl(Landroid/net/Uri;)Lcom/facebook/share/model/ShareContent$Builder;");
                return builder;
            }

            // Wraps the image URL setter, fed from the picture key. When the SDK is disabled it
            // returns a placeholder builder without calling setImageUrl.
            public static ShareLinkContent.Builder safedk_ShareLinkContent$Builder_setImageUrl_36f48d8e86be019b1fc0751b426feeb2(ShareLinkContent.Builder p0,
                    Uri p1)
            {
                com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/share/model/ShareLinkContent$Builder;->setImageUrl(Landroid/net/Uri;)Lcom/facebook/share/model/ShareLinkContent$Builder;");
                if (!DexBridge.isSDKEnabled("com.facebook"))
                {
                    return (ShareLinkContent.Builder) DexBridge.generateEmptyObject("Lcom/facebook/share/model/ShareLinkContent$Builder;");
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.facebook",
                        "Lcom/facebook/share/model/ShareLinkContent$Builder;->setImageUrl(Landroid/net/Uri;)Lcom/facebook/share/model/ShareLinkContent$Builder;");
                ShareLinkContent.Builder builder = p0.setImageUrl(p1);
                instance.stopMeasure("Lcom/facebook/share/model/ShareLinkContent$Builder;->setImageUrl(Landroid/net/Uri;)Lcom/facebook/share/model/ShareLinkContent$Builder;");
                return builder;
            }

            // Reading the FEED constant also goes through the SDK check and timing. When the SDK
            // is disabled, the mode is DexBridge's empty Mode object, which only reaches canShow's
            // disabled branch and is never used.
            public static ShareDialog.Mode safedk_getSField_ShareDialog$Mode_FEED_438b4c5d72ba59509da891a8129df0dc()
            {
                com.safedk.android.utils.Logger.d("Facebook|SafeDK: SField> Lcom/facebook/share/widget/ShareDialog$Mode;->FEED:Lcom/facebook/share/widget/ShareDialog$Mode;");
                if (!DexBridge.isSDKEnabled("com.facebook"))
                {
                    return (ShareDialog.Mode) DexBridge.generateEmptyObject("Lcom/facebook/share/widget/ShareDialog$Mode;");
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.facebook",
                        "Lcom/facebook/share/widget/ShareDialog$Mode;->FEED:Lcom/facebook/share/widget/ShareDialog$Mode;");
                ShareDialog.Mode mode = ShareDialog.Mode.FEED;
                instance.stopMeasure("Lcom/facebook/share/widget/ShareDialog$Mode;->FEED:Lcom/facebook/share/widget/ShareDialog$Mode;");
                return mode;
            }
        });
    }

    /**
     * Posts params as the fields of a Graph API POST to me/feed without showing any dialog.
     * Nothing is reported back to the engine; outcomes are only logged.
     */
    public static void postOnWall(final Bundle params)
    {
        // When loggedIn() is false, the call returns silently: no login is started and nothing is
        // queued for later.
        if(loggedIn())
        {
            mActivity.runOnUiThread(
                new Runnable()
                    {
                        @Override
                        public final void run()
                        {
                            // canPublish is checked on the UI thread at the moment of posting, so
                            // each retry or post-login attempt checks it again rather than reusing
                            // an earlier answer.
                            if (canPublish()) 
                            {
                                // The request is built with the access token current at this
                                // moment and the caller's Bundle as its fields. Every retry
                                // therefore sends the same fields with whatever token is then
                                // current.
                                executeRequestAsync(safedk_GraphRequest_init_78de1168a5f0d69224b751dfdf7a856a(safedk_AccessToken_getCurrentAccessToken_df3330f84b4803615a26d5329223cccc(),
                                        "me/feed", params, safedk_getSField_HttpMethod_POST_998984568ea7df7ca5be7971d29a7d97(), new GraphRequest.Callback()
                                {
                                    @Override
                                    public void onCompleted(GraphResponse response)
                                    {
                                        // Only failures are inspected. Of those, only an error
                                        // message equal to "java.io.EOFException" schedules a
                                        // retry; every other error is logged and dropped.
                                        if (!isResponseSucceeded(response))
                                        {
                                            FacebookRequestError error = getResponseError(response);
                                            // String.valueOf turns a null error message into the
                                            // text null for the log line.
                                            Log.e("SylarixFacebook", String.valueOf(safedk_FacebookRequestError_getErrorMessage_98ce422507023ba850aebb2ed4876668(error)));

                                            // The literal sits on the left of equals, so a null
                                            // message compares false instead of throwing.
                                            // getErrorMessage goes through its wrapper again here,
                                            // so it is logged and timed a second time.
                                            if ( "java.io.EOFException".equals(safedk_FacebookRequestError_getErrorMessage_98ce422507023ba850aebb2ed4876668(error)) )
                                            {
                                                // Waits 30*1000 = 30000 ms, then calls postOnWall
                                                // with the same params, which repeats the loggedIn
                                                // and canPublish checks. No retry counter is kept,
                                                // so each new EOF failure schedules another
                                                // 30-second wait.
                                                mHandler.postDelayed(new Runnable() 
                                                {
                                                    @Override
                                                    public void run() 
                                                    {
                                                        postOnWall(params);
                                                    }
                                                }, 30*1000);
                                            }
                                        }
                                        else
                                        {
                                            // A successful post is only logged; the engine is not
                                            // notified.
                                            Log.i("SylarixFacebook", "FB:PostOnWall success");
                                        }
                                    }

                                    public static String safedk_FacebookRequestError_getErrorMessage_98ce422507023ba850aebb2ed4876668(FacebookRequestError p0)
                                    {
                                        com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/FacebookRequestError;->getErrorMessage()Ljava/lang/String;");
                                        if (!DexBridge.isSDKEnabled("com.facebook"))
                                        {
                                            // When the SDK is disabled, this returns DexBridge's
                                            // empty String object instead of reading p0.
                                            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
                                        }
                                        StartTimeStats instance = StartTimeStats.getInstance();
                                        instance.startMeasure("com.facebook",
                                                "Lcom/facebook/FacebookRequestError;->getErrorMessage()Ljava/lang/String;");
                                        String errorMessage = p0.getErrorMessage();
                                        instance.stopMeasure("Lcom/facebook/FacebookRequestError;->getErrorMessage()Ljava/lang/String;");
                                        return errorMessage;
                                    }
                                }), 30);
                            }
                            else
                            {
                                // Without publish permission, the post turns into a publish login
                                // followed by a fresh postOnWall with the same params.
                                Log.e("SylarixFacebook", "FB: have no permissions to post silently on wall. LogIn for publish...");
                                
                                // loginPublish is started from the GL thread through
                                // Sylarix.runOnGLThread. Its continuation re-enters postOnWall,
                                // which moves back to the UI thread by itself.
                                Sylarix.runOnGLThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        loginPublish(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                postOnWall(params);
                                            }
                                        });
                                    }
                                });
                            }
                        }

                        public static AccessToken safedk_AccessToken_getCurrentAccessToken_df3330f84b4803615a26d5329223cccc()
                        {
                            com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/AccessToken;->getCurrentAccessToken()Lcom/facebook/AccessToken;");
                            if (!DexBridge.isSDKEnabled("com.facebook"))
                            {
                                // A disabled SDK yields a null token, which is still passed on
                                // into the GraphRequest wrapper.
                                return null;
                            }
                            StartTimeStats instance = StartTimeStats.getInstance();
                            instance.startMeasure("com.facebook",
                                    "Lcom/facebook/AccessToken;->getCurrentAccessToken()Lcom/facebook/AccessToken;");
                            AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
                            instance.stopMeasure("Lcom/facebook/AccessToken;->getCurrentAccessToken()Lcom/facebook/AccessToken;");
                            return currentAccessToken;
                        }

                        public static GraphRequest safedk_GraphRequest_init_78de1168a5f0d69224b751dfdf7a856a(AccessToken p0,
                                String p1, Bundle p2, HttpMethod p3, GraphRequest.Callback p4)
                        {
                            com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/GraphRequest;-><init>(Lcom/facebook/AccessToken;Ljava/lang/String;Landroid/os/Bundle;Lcom/facebook/HttpMethod;Lcom/facebook/GraphRequest$Callback;)V");
                            if (!DexBridge.isSDKEnabled("com.facebook"))
                            {
                                // The disabled path returns null, and that null is what
                                // executeRequestAsync receives.
                                return null;
                            }
                            StartTimeStats instance = StartTimeStats.getInstance();
                            instance.startMeasure("com.facebook",
                                    "Lcom/facebook/GraphRequest;-><init>(Lcom/facebook/AccessToken;Ljava/lang/String;Landroid/os/Bundle;Lcom/facebook/HttpMethod;Lcom/facebook/GraphRequest$Callback;)V");
                            GraphRequest request = new GraphRequest(p0, p1, p2, p3, p4);
                            instance.stopMeasure("Lcom/facebook/GraphRequest;-><init>(Lcom/facebook/AccessToken;Ljava/lang/String;Landroid/os/Bundle;Lcom/facebook/HttpMethod;Lcom/facebook/GraphRequest$Callback;)V");
                            return request;
                        }

                        public static HttpMethod safedk_getSField_HttpMethod_POST_998984568ea7df7ca5be7971d29a7d97()
                        {
                            com.safedk.android.utils.Logger.d("Facebook|SafeDK: SField> Lcom/facebook/HttpMethod;->POST:Lcom/facebook/HttpMethod;");
                            if (!DexBridge.isSDKEnabled("com.facebook"))
                            {
                                // The POST constant is read through the same check. When the SDK
                                // is disabled, the empty HttpMethod returned here goes only to the
                                // GraphRequest wrapper, which returns null before using it.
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
    }

}
