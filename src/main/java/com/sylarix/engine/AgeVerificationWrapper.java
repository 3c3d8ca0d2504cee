/*
 * Opens an age-verification URL in a Custom Tab, or in a plain ACTION_VIEW intent if that launch
 * throws, and reports to native code whether the launch worked and, later, whether the user came
 * back without the callback. A single instance holds the state of one pending request, and the
 * request work runs on the UI thread. beginAwaitingReturn starts tracking before the launch, a
 * successful launch arms close detection, and a pause is then recorded. A resume with all three
 * flags set reports cancellation; a new intent whose scheme matches the callback scheme, or a
 * timeout through cancelOpenUrl, clears the state so no cancellation is reported.
 */
package com.sylarix.engine;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;

public final class AgeVerificationWrapper implements LifeCycleActivity.ILifecycleCallbacks {
    private static final String TAG = "AgeVerification";

    /**
     * Single instance used by the static entry points; it is also the callback object registered
     * on the activity.
     */
    private static final AgeVerificationWrapper INSTANCE = new AgeVerificationWrapper();

    private EngineActivity registeredActivity;
    /**
     * True from beginAwaitingReturn until finishAwaiting; the pause, resume and new-intent
     * handlers do nothing while it is false.
     */
    private boolean awaitingReturn;
    private boolean pausedAfterOpen;
    /**
     * Set only once a launch has succeeded, so a resume is not taken as the tab closing before
     * anything was opened.
     */
    private boolean detectCloseOnResume;
    private int activeRequestId;
    private String callbackScheme;

    private AgeVerificationWrapper() {}

    /**
     * Returns false at once only when there is no live activity; otherwise returns true and
     * reports the real outcome later through openUrlFinished from the posted runnable.
     */
    public static boolean openUrl(final String url, final int requestId, final String callbackScheme) {
        final EngineActivity activity = Engine.getActivity();
        if (activity == null || activity.isDestroyed()) {
            return false;
        }
        Engine.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity may be destroyed between posting and running, so it is checked
                // again; this path reports failure without touching the pending state.
                if (activity.isDestroyed()) {
                    openUrlFinished(requestId, false);
                    return;
                }
                INSTANCE.ensureRegistered(activity);
                Uri uri = Uri.parse(url);
                // State is reset for the new request before launching so the pause caused by the
                // launch is recorded; any earlier pending request is overwritten.
                INSTANCE.beginAwaitingReturn(requestId, callbackScheme);
                try {
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(activity, uri);
                    INSTANCE.armCloseDetection();
                    openUrlFinished(requestId, true);
                } catch (ActivityNotFoundException exception) {
                    openUrlFinished(requestId,
                        INSTANCE.finishOpenWithFallback(activity, uri, exception));
                } catch (SecurityException exception) {
                    openUrlFinished(requestId,
                        INSTANCE.finishOpenWithFallback(activity, uri, exception));
                } catch (Exception exception) {
                    // Any other error skips the fallback: state is cleared and failure is
                    // reported.
                    INSTANCE.finishAwaiting();
                    Log.e(TAG, "Failed to open age verification URL", exception);
                    openUrlFinished(requestId, false);
                }
            }
        });
        return true;
    }

    public static void cancelOpenUrl(final int requestId) {
        Engine.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the request still pending is cancelled; an id that already finished or was
                // replaced is ignored, and no native callback is made here.
                if (INSTANCE.awaitingReturn
                    && INSTANCE.activeRequestId == requestId) {
                    Log.i(TAG, "Age verification open request is cancelled by timeout: " + requestId);
                    INSTANCE.finishAwaiting();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {
        // Needs a pause after the armed launch, so the resume that follows the user leaving the
        // tab reports openUrlCancelled once; finishAwaiting runs first so later resumes do
        // nothing.
        if (awaitingReturn && pausedAfterOpen && detectCloseOnResume) {
            // Copied first because finishAwaiting resets activeRequestId to 0.
            int requestId = activeRequestId;
            finishAwaiting();
            Log.i(TAG, "Custom Tabs closed without callback, treating as cancelled");
            openUrlCancelled(requestId);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (awaitingReturn) {
            pausedAfterOpen = true;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Drops the registration when the tracked activity is destroyed so the callbacks are not
        // left on it.
        if (activity == registeredActivity) {
            registeredActivity.unregisterActivityLifecycleCallbacks(this);
            registeredActivity = null;
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onLowMemory() {}

    @Override
    public void onNewIntent(Intent intent) {
        // An empty or null callback scheme disables matching, leaving close detection or the
        // timeout as the only ways the request ends.
        if (!awaitingReturn || intent == null || TextUtils.isEmpty(callbackScheme)) {
            return;
        }
        Uri uri = intent.getData();
        // The scheme check is case-sensitive; a match clears the state without any native call, so
        // a later resume does not report cancellation.
        if (uri == null || !callbackScheme.equals(uri.getScheme())) {
            return;
        }
        finishAwaiting();
    }

    private void ensureRegistered(EngineActivity activity) {
        // Registers on the given activity at most once, moving the callbacks off a previously
        // tracked activity when the activity changed.
        if (registeredActivity == activity) {
            return;
        }
        if (registeredActivity != null) {
            registeredActivity.unregisterActivityLifecycleCallbacks(this);
        }
        activity.registerActivityLifecycleCallbacks(this);
        registeredActivity = activity;
    }

    private void beginAwaitingReturn(int requestId, String scheme) {
        activeRequestId = requestId;
        callbackScheme = scheme;
        awaitingReturn = true;
        pausedAfterOpen = false;
        detectCloseOnResume = false;
    }

    private void armCloseDetection() {
        detectCloseOnResume = true;
    }

    private void finishAwaiting() {
        awaitingReturn = false;
        pausedAfterOpen = false;
        detectCloseOnResume = false;
        activeRequestId = 0;
        callbackScheme = null;
    }

    private boolean finishOpenWithFallback(EngineActivity activity, Uri uri, Exception originalException) {
        // A successful default intent is treated like a successful tab launch and arms close
        // detection; a failed one ends the request.
        if (openWithDefaultIntent(activity, uri, originalException)) {
            armCloseDetection();
            return true;
        }
        finishAwaiting();
        return false;
    }

    private static boolean openWithDefaultIntent(Activity activity, Uri uri, Exception originalException) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
            return true;
        } catch (Exception fallbackException) {
            // Both exceptions are logged only when the fallback also fails; a successful fallback
            // logs nothing.
            Log.e(TAG, "Failed to open age verification URL", originalException);
            Log.e(TAG, "Fallback browser intent failed", fallbackException);
            return false;
        }
    }

    private static native void openUrlCancelled(int requestId);

    private static native void openUrlFinished(int requestId, boolean isSuccess);
}
