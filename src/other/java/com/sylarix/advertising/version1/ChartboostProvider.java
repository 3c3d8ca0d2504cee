/*
 * Wraps the static Chartboost SDK API behind ProviderBase, supporting interstitial (mode 0) and
 * rewarded video (mode 1). doCreate must run first: it starts the SDK, installs the delegate
 * adapter and turns auto caching off, and cache, isReady and show refuse to act until
 * isInitialized reports true. SDK events come back through the adapter into the package-private
 * callbacks, which track one show session in fields guarded by _locker. show records the location,
 * display clears the click and finish flags, click and rewarded completion set them, a load
 * failure for the showing location is remembered, and dismiss turns all of this into a result
 * passed to callOnShowDone before clearing the session.
 */
package com.sylarix.advertising.version1;

import android.app.Activity;
import android.os.Handler;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.Map;

public class ChartboostProvider extends ProviderBase {

    /**
     * Guards the session fields below so show and the delegate callbacks read and update them
     * together.
     */
    private final Object _locker = new Object();
    private boolean _wasLinked = false;
    private boolean _wasFinished = false;
    private boolean _wasStarted = false;
    /**
     * Set only when a load failure arrives for the location of the show in progress; makes the
     * dismiss result 0.
     */
    private boolean _loadErrorWhileViewing = false;
    private String _showingLocation = "";
    private String _lastLoadErrorDesc = "";

    // implement ProviderBase
    @Override
    public String getName() {
        return "Chartboost";
    }

    @Override
    public String getVersion() {
        return Chartboost.getSDKVersion();
    }

    @Override
    public boolean isModeAvailable(int mode) {
        // Only modes 0 and 1 pass; for example mode 2 falls through the switch and returns false.
        boolean result = false;

        // 0 - interstitial, 1 - rewarded video
        switch (mode) {
            case 0:
            case 1:
                result = true;
        }

        return result;
    }

    @Override
    public void setEnvironment(Map<String, String> settings) {
        // A true "verboseLogging" setting selects full SDK logging, anything else the integration
        // level.
        Chartboost.setLoggingLevel(
                getBooleanParameter(settings, "verboseLogging") ?
                        CBLogging.Level.ALL : CBLogging.Level.INTEGRATION);
    }

    @Override
    public int getCacheMode() {
        // Reports 3 when the SDK caches ads automatically and 2 otherwise.
        return Chartboost.getAutoCacheAds() ? 3 : 2;
    }

    @Override
    public void enableAutoCache(boolean enabled) {
        Chartboost.setAutoCacheAds(enabled);
    }

    @Override
    public boolean cache(int mode, String location) {
        boolean result = false;

        if (!isInitialized() || !isModeAvailable(mode))
            return false;

        // An ad already cached for this location is not requested again and the call reports
        // false, as it does when nothing was started.
        if (isReady(mode, location))
            return false;

        switch (mode) {
            case 0:
                Chartboost.cacheInterstitial(location);
                result = true;
                break;
            case 1:
                Chartboost.cacheRewardedVideo(location);
                result = true;
                break;
            default:
                assertInfo("unknown mode");
                break;
        }

        return result;
    }

    @Override
    public boolean isReady(int mode, String location) {
        boolean result = false;

        if (!isInitialized() || !isModeAvailable(mode))
            return false;

        // While any ad is visible nothing counts as ready, which also stops show from opening a
        // second ad.
        if (isShowing())
            return false;

        switch (mode) {
            case 0:
                result = Chartboost.hasInterstitial(location);
                break;
            case 1:
                result = Chartboost.hasRewardedVideo(location);
                break;
            default:
                assertInfo("unknown mode");
                break;
        }

        return result;
    }

    @Override
    public boolean isShowing() {
        if (!isInitialized())
            return false;

        if (super.isShowing())
            return true;

        // Falls back to the SDK's own view visibility when the base class does not report a show.
        return Chartboost.isAnyViewVisible();
    }

    @Override
    public boolean show(int mode, String location) {
        boolean result =  false;

        if (!isReady(mode, location))
            return false;

        switch (mode) {
            case 0:
                Chartboost.showInterstitial(location);
                break;
            case 1:
                Chartboost.showRewardedVideo(location);
                break;
            default:
                assertInfo("unknown mode");
                return false;
        }

        // Session state is recorded after the SDK call; clearing the error flag keeps a failure
        // from an earlier show out of this show's dismiss result.
        synchronized (_locker) {
            _wasStarted = true;
            _loadErrorWhileViewing = false;
            _showingLocation = location;
            result = true;
        }

        return result;
    }

    @Override
    public void doCreate(Activity activity, Map<String, String> settings) {
        String appId = settings.get("appId");
        String appSignature = settings.get("appSignature");

        // Without both credentials the SDK is never started and the state is set to 3.
        if (appId == null || appSignature == null) {
            logInfo("not found setup setttings");
            setInitializationState(3);
            return;
        }

        setInitializationState(2);

        Chartboost.startWithAppId(activity, appId, appSignature);
        Chartboost.setDelegate(_delegate);
        // With auto caching off, ads load only through cache() unless enableAutoCache later turns
        // it back on.
        Chartboost.setAutoCacheAds(false);
        setEnvironment(settings);
        Chartboost.onCreate(activity);

        // After 10000 ms the state is forced to 1 even if didInitialize never arrived, so a
        // stalled start does not block the provider forever; new Handler() binds to the calling
        // thread's looper, so doCreate must run on a looper thread.
        final int timeout = 10000; // 10 sec
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setInitializationState(1);
            }
        }, timeout);
    }

    @Override
    public void doStart(Activity activity) {
        Chartboost.onStart(activity);
    }

    @Override
    public void doResume(Activity activity) {
        Chartboost.onResume(activity);
    }

    @Override
    public void doPause(Activity activity) {
        Chartboost.onPause(activity);
    }

    @Override
    public void doStop(Activity activity) {
        Chartboost.onStop(activity);
    }

    @Override
    public void doDestroy(Activity activity) {
        Chartboost.onDestroy(activity);
    }

    @Override
    public boolean doBackPressed(Activity activity) {
        return Chartboost.onBackPressed();
    }

    // ChartboostDelegate callbacks
    final void onInitialize() {
        setInitializationState(1);
    }

    final boolean shouldRequest(int mode, String location) {
        return true;
    }

    final boolean shouldDisplay(int mode, String location) {
        logInfo(mode, location, "");
        return true;
    }

    final void onCache(int mode, String location) {
        logInfo(mode, location, "");
        callOnLoadSuccess(mode, location, "");
    }

    final void onFailToLoad(int mode, String location, CBError.CBImpressionError error) {
        // The SDK error's string form becomes the description for both the log and the load-failed
        // callback.
        String desc = error.toString();
        logInfo(mode, location, desc);
        callOnLoadFailed(mode, location, desc);

        synchronized (_locker) {
            // A failure for another location is only reported as a load failure; for example,
            // while "Default" is showing, a failure for "Level" leaves the session untouched.
            if (_wasStarted && _showingLocation.equals(location)) {
                _loadErrorWhileViewing = true;
                _lastLoadErrorDesc = desc;
            }
        }
    }

    final void onDismiss(int mode, String location) {
        logInfo(mode, location, "");

        int result  = 0;
        boolean linked;
        String desc = "";

        // A recorded load error gives result 0 with its description; otherwise 1 means no
        // completion arrived and 2 means it did, so an interstitial dismiss is always 1 because
        // only rewarded completion sets _wasFinished.
        synchronized (_locker) {
            if (_loadErrorWhileViewing) {
                desc = _lastLoadErrorDesc;
            } else {
                result = !_wasFinished ? 1 : 2;
            }

            // Linked is captured before the reset so the next show starts with clean flags.
            linked = _wasLinked;
            _wasFinished = false;
            _wasLinked = false;
            _wasStarted = false;
            _loadErrorWhileViewing = false;
        }

        // Called outside the lock so listener code cannot run while session state is held.
        callOnShowDone(result, desc, linked);
    }

    final void onClose(int mode, String location) {
        logInfo(mode, location, "");
    }

    final void onClick(int mode, String location) {
        logInfo(mode, location, "");
        synchronized (_locker) {
            _wasLinked = true;
        }
    }

    final void onDisplay(int mode, String location) {
        logInfo(mode, location, "");
        callOnShowStart();
        // Clears flags left by an earlier show so only clicks and completion during this display
        // count.
        synchronized (_locker) {
            _wasFinished = false;
            _wasLinked = false;
        }
    }

    final void onCompleteRewardedVideo(String location, int reward) {
        logInfo(1, location, "");
        synchronized (_locker) {
            _wasFinished = true;
        }
        // Passed 2 to match the dismiss result for a completed rewarded video.
        callOnShowFinish(2);
    }

    final void onDisplayVideo(String location) {
    }

    private void logInfo(int mode, String location, String additional) {
        // Log lines carry the provider name, calling method, ad type name, location and optional
        // details.
        callOnLog(String.format("[%s] %s %s location %s %s", getName(), getMethodName(),
                getAdvertisingTypeName(mode), location, additional));
    }

    private ChartboostDelegate _delegate;

    {
        _delegate = new ChartboostDelegateAdapter(this);
    }
}
