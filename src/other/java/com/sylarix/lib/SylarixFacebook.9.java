/*
 * Holds the Facebook integration's nested types: login modes, callback result codes, value holders
 * for app requests and friend profiles, per-login state, and a base class for Graph API requests
 * that span several pages. In PagedRequest, startRequest either builds a fresh request or reuses
 * the stored next-page request, and marks the run as processing. sendRequest then attaches the
 * completion callback and calls executeRequestAsync. Each response is processed and the next page
 * is fetched again and again, until there are no more pages or totalLimit is reached; then
 * OnSuccess or OnFailed ends the run. Every Facebook SDK call goes through a safedk_ wrapper that
 * logs the call, skips it when the "com.facebook" SDK is disabled, and times it with
 * StartTimeStats.
 */
package com.sylarix.lib;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.sylarix.engine.LifeCycleActivity;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

// Facebook integration; also receives the activity lifecycle callbacks.
public class SylarixFacebook implements LifeCycleActivity.ILifecycleCallbacks {

    // Access levels the code itself can request.
    private enum LoginMode {
        /**
         * NONE is the starting value of LoginProcess.loginMode before any access level has been
         * chosen.
         */
        LOGIN_MODE_NONE,
        LOGIN_MODE_READ,
        LOGIN_MODE_PUBLISH,
        LOGIN_MODE_LIKES
    }

    ///////////////////////////////////////////////////////////////////////////////////////////

    // Result codes reported to callbacks.
    private enum CallbackResultCode {
        /**
         * The three outcomes are kept in this order; code that uses ordinal() would see SUCCESS as
         * 0, CANCEL as 1 and FAILED as 2.
         */
        CALLBACK_RESULT_SUCCESS,
        CALLBACK_RESULT_CANCEL,
        CALLBACK_RESULT_FAILED,
    }

    /////////////////////////////

    // Data holder for an app request.
    private static class AppRequest {
        private String  requestId   ;
        private String  senderId    ;
        private String  message     ;
        private String  data        ;
        
        /**
         * Stores the four strings as given, with no checks, so any of them may be null if the
         * caller passes null.
         */
        AppRequest (String requestId, String senderId, String message, String data) {
            this.requestId  = requestId;
            this.senderId   = senderId;
            this.message    = message;
            this.data       = data;
          }
        
        public String getRequestId () { return requestId;   }
        public String getSenderId  () { return senderId;    }
        public String getMessage   () { return message;     }
        public String getData      () { return data;        }
    }
    
    // Public profile of a friend: <fb username, first name, picture URL>
    private static class Friend {
        private String  username ;
        private String  firstName;
        private String  pictureUrl;

        /**
         * Stores the three values as given; the accessors below return them unchanged and nothing
         * alters them after construction.
         */
        Friend      (String username, String firstName, String pictureUrl) {
            this.username   = username;
            this.firstName  = firstName;
            this.pictureUrl = pictureUrl;
        }

        public String username  () { return username;   }
        public String firstName () { return firstName;  }
        public String pictureUrl() { return pictureUrl; }
    }

    /////////////////////////////

    // Base class for requests which may span several pages of results: it follows
    // the paging cursor of the last successful response and stops as soon as the
    // desired total number of elements has been accumulated.
    private static abstract class PagedRequest {

        /**
         * True from a successful startRequest until the run ends in OnSuccess or OnFailed, across
         * all pages fetched in between; while it is true, startRequest refuses new calls.
         */
        private boolean mProcessing = false;
        
        /**
         * Request for the page after the last one fetched. It is kept only when a run stops
         * because totalLimit was reached, is null when the last page was reached, and is cleared
         * at the start of every run.
         */
        private GraphRequest nextPageRequest = null;

        public boolean  isProcessing() { return mProcessing; }
        
        /**
         * Returns the object to its idle state with no pending page, and lets the subclass drop
         * its gathered data through OnClear.
         */
        public void reset() {
            checkGlThread();
            mProcessing = false;
            nextPageRequest = null;
            OnClear();
        }

        /**
         * continueMode 0 builds a new request from path, fields and limitPerPage. Any other value
         * resumes from the stored next page, and with 2 the data already gathered is kept rather
         * than cleared. Returns true only when a request was actually sent.
         */
        protected boolean startRequest (Activity activity, AccessToken token, String path, String[] fields, int limitPerPage, int totalLimit, int continueMode) {
            checkGlThread();
            
            // A call made while a run is in flight returns false and leaves the running request
            // and its data untouched.
            if (mProcessing) return false;          // repeat will be ignored
            
            GraphRequest request;
            if (continueMode != 0)
            {
                // Nothing to resume, for example after the previous run reached the last page, so
                // the call fails without clearing data.
                if (nextPageRequest == null) return false;
                request = nextPageRequest;
            }
            else
                request = createRequest(token, path, fields, limitPerPage);

            // Clearing before sending means a failed or finished run never leaves a stale page
            // behind for a later continue.
            nextPageRequest = null;
            // Modes 0 and 1 start from empty data; mode 2 appends the new pages to what earlier
            // runs gathered.
            if (continueMode != 2) OnClear();
            mProcessing = true;
            
            sendRequest(activity, request, totalLimit);
            
            return true;
        }
        
        /**
         * Builds a GET-style path request with no callback; sendRequest attaches the callback
         * later.
         */
        static GraphRequest createRequest(AccessToken token, String path, String[] fields, int limitPerPage)
        {
            GraphRequest request = safedk_GraphRequest_newGraphPathRequest_72f61998a49b1ee0aecfb9149b7fa79d(token, path, null);

            // Duplicate field names are dropped, but HashSet does not keep order, so
            // {"id","name","id"} becomes "id,name" or "name,id".
            Set<String> fieldsSet = new HashSet<String>();
            fieldsSet.addAll(Arrays.asList(fields));

            Bundle parameters = safedk_GraphRequest_getParameters_ccd015263f576586d20fcae5e985f56b(request);
            parameters.putString("fields", TextUtils.join(",", fieldsSet));
            // A limitPerPage of zero or less leaves the page size to the server default.
            if (limitPerPage > 0) parameters.putInt("limit", limitPerPage);
            safedk_GraphRequest_setParameters_b811e982dfda80b12f72a27c48f4fbea(request, parameters);
            
            return request;
        }
        
        // The callback is attached on the UI thread; the response is handled on the GL thread.
        public void sendRequest(final Activity activity, final GraphRequest request, final int totalLimit) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    safedk_GraphRequest_setCallback_4c2523b01bf042c683281bb440366e5f(request, new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(final GraphResponse response) {
                            Sylarix.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    checkGlThread();
                                    if (isResponseSucceeded(response)) {
                                        // The value returned is compared against totalLimit as a
                                        // running count, not as the count of this page alone.
                                        int processed = ProcessResponse(response);
                                        
                                        GraphRequest nextPageRequest;
                                        try { nextPageRequest = safedk_GraphResponse_getRequestForPagedResults_fd8b0d2c02569d6df2bc2d3a2305f8da(response, safedk_getSField_GraphResponse$PagingDirection_NEXT_bb5c1bd1af80915c96b0ac5672ebe6ad()); }
                                        catch (FacebookException e) {
                                            // A paging error ends the whole run as a failure, even
                                            // though this page was already processed; the stored
                                            // next page stays null.
                                            e.printStackTrace();
                                            mProcessing = false;
                                            OnFailed();
                                            return;
                                        }
                                        
                                        // Example: with totalLimit 50, a page bringing the count
                                        // to 50 stops the run, and its next-page request is kept
                                        // so a later continue can fetch more. With totalLimit 0,
                                        // paging only stops at the last page.
                                        if (nextPageRequest == null              // There is no more pages
                                            || totalLimit > 0 && processed >= totalLimit) {
                                            // The class name is needed because the local variable
                                            // of the same name shadows the field.
                                            PagedRequest.this.nextPageRequest = nextPageRequest;
                                            mProcessing = false;
                                            OnSuccess();
                                        }
                                        else sendRequest(activity, nextPageRequest, totalLimit);
                                    }
                                    else {
                                        // A response that does not pass isResponseSucceeded ends
                                        // the run without trying any further pages.
                                        mProcessing = false;
                                        OnFailed();
                                    }
                                }

                                // When the Facebook SDK is disabled, this returns null, which the
                                // caller treats the same as having no further page.
                                public static GraphRequest safedk_GraphResponse_getRequestForPagedResults_fd8b0d2c02569d6df2bc2d3a2305f8da(GraphResponse p0,
                                        GraphResponse.PagingDirection p1) {
                                    com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/GraphResponse;->getRequestForPagedResults(Lcom/facebook/GraphResponse$PagingDirection;)Lcom/facebook/GraphRequest;");
                                    if (!DexBridge.isSDKEnabled("com.facebook")) {
                                        return null;
                                    }
                                    StartTimeStats instance = StartTimeStats.getInstance();
                                    instance.startMeasure("com.facebook",
                                            "Lcom/facebook/GraphResponse;->getRequestForPagedResults(Lcom/facebook/GraphResponse$PagingDirection;)Lcom/facebook/GraphRequest;");
                                    GraphRequest requestForPagedResults = p0.getRequestForPagedResults(p1);
                                    instance.stopMeasure("Lcom/facebook/GraphResponse;->getRequestForPagedResults(Lcom/facebook/GraphResponse$PagingDirection;)Lcom/facebook/GraphRequest;");
                                    return requestForPagedResults;
                                }

                                // When the SDK is disabled, this returns an empty placeholder
                                // object from DexBridge instead of the NEXT constant.
                                public static GraphResponse.PagingDirection safedk_getSField_GraphResponse$PagingDirection_NEXT_bb5c1bd1af80915c96b0ac5672ebe6ad() {
                                    com.safedk.android.utils.Logger.d("Facebook|SafeDK: SField> Lcom/facebook/GraphResponse$PagingDirection;->NEXT:Lcom/facebook/GraphResponse$PagingDirection;");
                                    if (!DexBridge.isSDKEnabled("com.facebook")) {
                                        return (GraphResponse.PagingDirection) DexBridge.generateEmptyObject("Lcom/facebook/GraphResponse$PagingDirection;");
                                    }
                                    StartTimeStats instance = StartTimeStats.getInstance();
                                    instance.startMeasure("com.facebook",
                                            "Lcom/facebook/GraphResponse$PagingDirection;->NEXT:Lcom/facebook/GraphResponse$PagingDirection;");
                                    GraphResponse.PagingDirection direction = GraphResponse.PagingDirection.NEXT;
                                    instance.stopMeasure("Lcom/facebook/GraphResponse$PagingDirection;->NEXT:Lcom/facebook/GraphResponse$PagingDirection;");
                                    return direction;
                                }
                            });
                        }
                    });
                    // The request is executed only after setCallback, so the callback is already
                    // attached when the response arrives.
                    executeRequestAsync(request, 0);
                }

                // When the SDK is disabled, this returns without attaching anything, so no
                // completion callback is set on the request.
                public static void safedk_GraphRequest_setCallback_4c2523b01bf042c683281bb440366e5f(GraphRequest p0,
                        GraphRequest.Callback p1) {
                    com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/GraphRequest;->setCallback(Lcom/facebook/GraphRequest$Callback;)V");
                    if (!DexBridge.isSDKEnabled("com.facebook")) {
                        return;
                    }
                    StartTimeStats instance = StartTimeStats.getInstance();
                    instance.startMeasure("com.facebook",
                            "Lcom/facebook/GraphRequest;->setCallback(Lcom/facebook/GraphRequest$Callback;)V");
                    p0.setCallback(p1);
                    instance.stopMeasure("Lcom/facebook/GraphRequest;->setCallback(Lcom/facebook/GraphRequest$Callback;)V");
                }
            });
        }

        /**
         * When the SDK is disabled, this returns an empty Bundle from DexBridge without reading
         * the request.
         */
        public static Bundle safedk_GraphRequest_getParameters_ccd015263f576586d20fcae5e985f56b(GraphRequest p0) {
            com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/GraphRequest;->getParameters()Landroid/os/Bundle;");
            if (!DexBridge.isSDKEnabled("com.facebook")) {
                return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook", "Lcom/facebook/GraphRequest;->getParameters()Landroid/os/Bundle;");
            Bundle parameters = p0.getParameters();
            instance.stopMeasure("Lcom/facebook/GraphRequest;->getParameters()Landroid/os/Bundle;");
            return parameters;
        }

        /**
         * When the SDK is disabled, this returns null, and createRequest then passes that null on
         * to its caller.
         */
        public static GraphRequest safedk_GraphRequest_newGraphPathRequest_72f61998a49b1ee0aecfb9149b7fa79d(AccessToken p0,
                String p1, GraphRequest.Callback p2) {
            com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/GraphRequest;->newGraphPathRequest(Lcom/facebook/AccessToken;Ljava/lang/String;Lcom/facebook/GraphRequest$Callback;)Lcom/facebook/GraphRequest;");
            if (!DexBridge.isSDKEnabled("com.facebook")) {
                return null;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook",
                    "Lcom/facebook/GraphRequest;->newGraphPathRequest(Lcom/facebook/AccessToken;Ljava/lang/String;Lcom/facebook/GraphRequest$Callback;)Lcom/facebook/GraphRequest;");
            GraphRequest request = GraphRequest.newGraphPathRequest(p0, p1, p2);
            instance.stopMeasure("Lcom/facebook/GraphRequest;->newGraphPathRequest(Lcom/facebook/AccessToken;Ljava/lang/String;Lcom/facebook/GraphRequest$Callback;)Lcom/facebook/GraphRequest;");
            return request;
        }

        /**
         * When the SDK is disabled, the Bundle is not applied, so the request keeps whatever
         * parameters it already had.
         */
        public static void safedk_GraphRequest_setParameters_b811e982dfda80b12f72a27c48f4fbea(GraphRequest p0,
                Bundle p1) {
            com.safedk.android.utils.Logger.d("Facebook|SafeDK: Call> Lcom/facebook/GraphRequest;->setParameters(Landroid/os/Bundle;)V");
            if (!DexBridge.isSDKEnabled("com.facebook")) {
                return;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook", "Lcom/facebook/GraphRequest;->setParameters(Landroid/os/Bundle;)V");
            p0.setParameters(p1);
            instance.stopMeasure("Lcom/facebook/GraphRequest;->setParameters(Landroid/os/Bundle;)V");
        }

        /**
         * Called at the start of every run except a continue with mode 2, and from reset.
         */
        protected abstract void OnClear();
        protected abstract void OnFailed();
        protected abstract void OnSuccess();
        
        /**
         * Runs on the GL thread once per successful page, before the paging cursor is read.
         */
        protected abstract int  ProcessResponse(GraphResponse response);
        
        /**
         * totalLimit and continueMode have the same meaning as in startRequest.
         */
        public abstract boolean request(Activity activity, AccessToken token, int totalLimit, int continueMode);
    }
    
    /////////////////////////////

    // State of a login in progress.
    private static class LoginProcess {
        /**
         * All three flags start false, and together with loginMode they describe a fresh login
         * that has not asked for anything yet.
         */
        public boolean          mAuthRequested          = false;
        public boolean          mAuthPublishRequested   = false;
        public boolean          mAuthLikesRequested     = false;
        public LoginMode        loginMode               = LoginMode.LOGIN_MODE_NONE;

        /**
         * Stays null unless a login sets it; nothing in this class runs it.
         */
        public Runnable         publishCallback         = null;
    }
}
