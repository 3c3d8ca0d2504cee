/*
 * Rewarded video ad provider for ProviderBase, backed by Facebook Audience Network. doCreate reads
 * a reload time in minutes and registers test devices. cache queues creation of an ad per location
 * on the UI thread and records it in _videoAds. The _delegate listener routes SDK callbacks into
 * private handlers that start expiry timers, report load results and track click and completion
 * flags. show moves a loaded ad out of the map into _shownAd until the close callback clears it.
 * _videoAds is also the lock that guards _shownAd. Every SDK call goes through a static wrapper
 * that skips the call while SafeDK reports the SDK disabled.
 */
package com.sylarix.advertising.version1;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class FbAudienceNetworkProvider extends ProviderBase {
    
    @Override
    public String getName() {
        return "FbAudienceNetwork";
    }

    @Override
    public String getVersion() {
        return "4.24.0";
    }

    
    ///////////////////////////////////////////////////////////////////////
    // ProviderBase overrides
    //
    @Override
    public boolean isModeAvailable(int mode) {
        // Only mode 1 is supported; for example isModeAvailable(2) returns false, so cache,
        // isReady and show all refuse every other mode.
        boolean isAvailable = false;
        switch (mode) {
            case 1:
                isAvailable = true;
                break;
            default:
                break;
        }
        return isAvailable;
    }
    
    @Override
    public int getCacheMode() {
        return 0;
    }

    @Override
    public boolean cache(int mode, final String location) {
        final Activity activity = getActivity();
        RewardedVideoAd videoAd;
        // This first check is repeated inside the Runnable. Two cache calls made before the UI
        // thread runs either one both see no entry and both queue a load; the second Runnable then
        // finds the first entry and reports "video already loading".
        synchronized (_videoAds) { videoAd = getVideoAd(location); }
        boolean loadQueued = false;
        if (isInitialized() &&
            isModeAvailable(mode) &&
            !isReady(mode, location) &&
            (activity != null) &&
            (videoAd == null)) {
            // Creation, listener attachment and loadAd happen on the UI thread. cache returns true
            // once the work is queued, and the load outcome arrives later through onAdLoaded or
            // onError.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RewardedVideoAd videoAd;
                    synchronized (_videoAds) {
                        if (getVideoAd(location) != null) {
                            callOnLoadFailed(1, location, "video already loading");
                            return;
                        }
                        videoAd = safedk_RewardedVideoAd_init_53e12441167636cac4218a4a1d48f59d(activity, location);
                        safedk_RewardedVideoAd_setAdListener_267253a4e536252dc7df7b6fed2d6088(videoAd, _delegate);
                        // The entry is stored before loadAd, under the location key. The location
                        // is also the placement id given to the ad, so onAdLoaded and onError can
                        // find the entry by getPlacementId.
                        _videoAds.put(location, new RewardedVideoAdInfo(videoAd));
                    }
                    // Called after the synchronized block, so the map lock is not held during the
                    // SDK load call.
                    safedk_RewardedVideoAd_loadAd_c09360c78bc7fe03d066426818cb3aad(videoAd);
                }
            });
            loadQueued = true;
        }
        return loadQueued;
    }

    @Override
    public boolean isReady(int mode, String location) {
        RewardedVideoAd videoAd;
        boolean isReady = false;
        // Nothing counts as ready while isShowing() from ProviderBase is true.
        if (isInitialized() && isModeAvailable(mode) && !isShowing()) {
            synchronized (_videoAds) {
                videoAd = getVideoAd(location);
                // An entry exists from the moment cache queues the load, but isAdLoaded stays
                // false until loading finishes. getVideoAd also returns null once the reload time
                // has passed.
                isReady = videoAd != null && safedk_RewardedVideoAd_isAdLoaded_b2987b23889fb4ca88c1daa80ce25f26(videoAd);
            }
        }
        return isReady;
    }

    @Override
    public boolean show(int mode, String location) {
        RewardedVideoAd videoAd;
        boolean isShowing = false;
        synchronized (_videoAds) {
            videoAd = getVideoAd(location);
            // _shownAd is read under the same lock that show and onRewardedVideoClosed use to
            // change it.
            isShowing = _shownAd != null;
        }
        boolean showStarted = false;
        if (isReady(mode, location) && videoAd != null && !isShowing) {
            // Both flags are cleared before show, so the close handler sees only clicks and
            // completions from this ad.
            _wasClick.set(false);
            _wasCompleted.set(false);
            synchronized (_videoAds) {
                _shownAd = videoAd;
                // The key is kept with a null value. getVideoAd treats that as no ad, so cache can
                // load a new ad for this location while this one plays.
                _videoAds.put(location, null);
            }
            showStarted = safedk_RewardedVideoAd_show_26b729c743f0b0831ef505e837e3e266(videoAd);
            // On a failed show only _shownAd is cleared. The ad is not put back in the map, so the
            // location needs another cache call.
            if (!showStarted) {
                synchronized (_videoAds) {
                    _shownAd = null;
                }
            } else {
                showStarted = true;
            }
        }
        return showStarted;
    }
    
    @Override
    public void doCreate(Activity activity, Map<String, String> parameters) {
        // The value is in minutes; "30" becomes 1800 seconds. A missing or empty value leaves the
        // current reload time as it is.
        String paramValue = parameters.get("videoReloadTime");
        if (paramValue != null && !paramValue.isEmpty()) {
            try {
                    _videoReloadTime = Long.parseLong(paramValue) * 60; //value to seconds
            } catch (NumberFormatException e) {
                assertInfo(" wrong videoReloadTime format!");
                // 0 disables expiry, because setExpirationTime ignores a 0 argument.
                _videoReloadTime = 0;
            }
        }
        // Each listed device id goes to AdSettings.addTestDevice through its wrapper; a null list
        // skips the step.
        String[] testDevices = getStringListParameter(parameters, "testDevices");
        if (testDevices != null) {
            for (String testDevice : testDevices) {
                safedk_AdSettings_addTestDevice_412d0f75cf22d26eb106f1345b70f1db(testDevice);
            }
        }
        setInitializationState(1);
    }

    @Override
    public void doStart(Activity activity) {
    }

    @Override
    public void doResume(Activity activity) {
    }

    @Override
    public void doPause(Activity activity) {
    }

    @Override
    public void doStop(Activity activity) {
    }

    @Override
    public void doDestroy(Activity activity) {
    }

    @Override
    public boolean doBackPressed(Activity activity) {
        return false;
    }

    
    ///////////////////////////////////////////////////////////////////////
    // Nested classes
    //
    private static class RewardedVideoAdInfo {
        /**
         * Wraps one ad and drops it once its expiry time has passed.
         */
        private RewardedVideoAd _videoAd = null;
        /**
         * Absolute time in whole seconds on the elapsedRealtime clock; 0 means the ad never
         * expires.
         */
        private long _expirationTime = 0;
        public void setExpirationTime(long seconds) {
            if (_videoAd != null && seconds != 0) {
                // For example, with the clock at 5000 s and seconds = 1800, the ad expires at 6800
                // s. After that, getVideoAd returns null.
                _expirationTime = getCurrentTime() + seconds;
            }
        }
        public RewardedVideoAdInfo(RewardedVideoAd videoAd) {
            _videoAd = videoAd;
            _expirationTime = 0;
        }
        public RewardedVideoAd getVideoAd() {
            checkExpired();
            return _videoAd;
        }
        private void checkExpired() {
            // Checked lazily on every getVideoAd call, with a strict greater-than. Once _videoAd
            // is nulled it stays null, because nothing sets it again.
            if (_videoAd != null && _expirationTime != 0 && getCurrentTime() > _expirationTime) {
                _videoAd = null;
            }
        }
        private static long getCurrentTime() {
            // elapsedRealtime counts from boot, including deep sleep, and is not changed by
            // wall-clock changes, so expiry is measured from it.
            return SystemClock.elapsedRealtime() / 1000;
        }
    }

    
    ///////////////////////////////////////////////////////////////////////
    // Data
    //
    private final Map<String, RewardedVideoAdInfo> _videoAds = new TreeMap<String, RewardedVideoAdInfo>();
    /**
     * Set by onAdClicked and read when the ad closes, so the close report carries whether the user
     * clicked.
     */
    private final AtomicBoolean _wasClick = new AtomicBoolean(false);
    private final AtomicBoolean _wasCompleted = new AtomicBoolean(false);
    /**
     * The ad currently on screen, or null. It is read and written only while holding the _videoAds
     * lock.
     */
    private RewardedVideoAd _shownAd = null;
    /**
     * Copied into each ad's expiry when its load succeeds.
     */
    private long _videoReloadTime = 0; //videoReloadTime in seconds


    
    ///////////////////////////////////////////////////////////////////////
    // Helpers
    //
    private RewardedVideoAd getVideoAd(String location) {
        // The lock is reentrant, so callers that already hold _videoAds can call this helper.
        synchronized (_videoAds) {
            RewardedVideoAdInfo videoAdInfo = _videoAds.get(location);
            return (videoAdInfo == null) ? null : videoAdInfo.getVideoAd();
        }
    }
    
    
    ///////////////////////////////////////////////////////////////////////
    // Callbacks
    //
    private void onLoggingImpression(Ad ad) {
        logInfo("");
        callOnShowStart();
    }

    /**
     * The same listener instance is attached to every ad created in cache, so each callback must
     * identify its ad by placement id.
     */
    private RewardedVideoAdListener _delegate = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoCompleted() {
            FbAudienceNetworkProvider.this.onRewardedVideoCompleted();
        }
        @Override
        public void onLoggingImpression(Ad ad) {
            FbAudienceNetworkProvider.this.onLoggingImpression(ad);
        }
        @Override
        public void onRewardedVideoClosed() {
            FbAudienceNetworkProvider.this.onRewardedVideoClosed();
        }
        @Override
        public void onError(Ad ad, AdError error) {
            FbAudienceNetworkProvider.this.onError(ad, error);
        }
        @Override
        public void onAdLoaded(Ad ad) {
            FbAudienceNetworkProvider.this.onAdLoaded(ad);
        }
        @Override
        public void onAdClicked(Ad ad) {
            FbAudienceNetworkProvider.this.onAdClicked(ad);
        }
    };
    
    private void onRewardedVideoCompleted() {
        logInfo("");
        callOnShowFinish(2);
        // The flag is set after the finish is reported. onRewardedVideoClosed reads it to choose
        // which close report to send.
        _wasCompleted.set(true);
    }

    private void onRewardedVideoClosed() {
        logInfo("");
        // An incomplete view reports through callOnShowFinishDone, and a completed one through
        // callOnShowDone. Both include the click flag.
        if (!_wasCompleted.get()) {
            callOnShowFinishDone(1, "", _wasClick.get());
        } else {
            callOnShowDone(2, "", _wasClick.get());
        }
        // Both flags and _shownAd are reset, so a later show call is no longer blocked by this ad.
        _wasCompleted.set(false);
        _wasClick.set(false);
        synchronized (_videoAds) {
            _shownAd = null;
        }
    }

    private void onAdClicked(Ad ad) {
        logInfo(ad, "");
        _wasClick.set(true);
    }

    private void onAdLoaded(Ad ad) {
        logInfo(ad, "");
        synchronized (_videoAds) {
            RewardedVideoAdInfo videoInfo = _videoAds.get(safedk_Ad_getPlacementId_1990995c758bfbe71f4a5a5ab4b55683(ad));
            if (videoInfo != null) {
                // The expiry countdown starts when the load succeeds, not when cache was called.
                videoInfo.setExpirationTime(_videoReloadTime);
            } else {
                // Success is still reported below even when no entry matches the placement id.
                assertInfo("No ad for location: " + safedk_Ad_getPlacementId_1990995c758bfbe71f4a5a5ab4b55683(ad));
            }
        }
        callOnLoadSuccess(1, safedk_Ad_getPlacementId_1990995c758bfbe71f4a5a5ab4b55683(ad), "");
    }
    
    private void onError(Ad ad, AdError error) {
        final String message = safedk_AdError_getErrorMessage_6460d6ca22316b5c88800abfef55cfb6(error);
        logInfo(ad, message);
        synchronized (_videoAds) {
            // Storing null lets getVideoAd return null for this location, so a later cache call
            // can start a new load.
            _videoAds.put(safedk_Ad_getPlacementId_1990995c758bfbe71f4a5a5ab4b55683(ad), null);
        }
        callOnLoadFailed(1, safedk_Ad_getPlacementId_1990995c758bfbe71f4a5a5ab4b55683(ad), message);
    }
    
    
    ///////////////////////////////////////////////////////////////////////
    // Debug
    //
    private void logInfo(Ad ad, String str) {
        // getMethodName comes from the base class and names the calling callback in the log line.
        callOnLog("[" + getName() + "] " + getMethodName() + " location " + safedk_Ad_getPlacementId_1990995c758bfbe71f4a5a5ab4b55683(ad) + " " + str);
    }


    ///////////////////////////////////////////////////////////////////////
    // SafeDK wrappers: each call is skipped while the SDK is disabled
    //
    public static RewardedVideoAd safedk_RewardedVideoAd_init_53e12441167636cac4218a4a1d48f59d(Context context, String placementId) {
        // Returns null when the SDK is disabled. Otherwise it times the RewardedVideoAd
        // constructor with StartTimeStats.
        Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/RewardedVideoAd;-><init>(Landroid/content/Context;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/RewardedVideoAd;-><init>(Landroid/content/Context;Ljava/lang/String;)V");
        RewardedVideoAd videoAd = new RewardedVideoAd(context, placementId);
        instance.stopMeasure("Lcom/facebook/ads/RewardedVideoAd;-><init>(Landroid/content/Context;Ljava/lang/String;)V");
        return videoAd;
    }

    public static void safedk_RewardedVideoAd_loadAd_c09360c78bc7fe03d066426818cb3aad(RewardedVideoAd videoAd) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/RewardedVideoAd;->loadAd()V");
        // When the SDK is disabled, loadAd is skipped and no load callback is started by this
        // call.
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/RewardedVideoAd;->loadAd()V");
        videoAd.loadAd();
        instance.stopMeasure("Lcom/facebook/ads/RewardedVideoAd;->loadAd()V");
    }

    public static void safedk_RewardedVideoAd_setAdListener_267253a4e536252dc7df7b6fed2d6088(RewardedVideoAd videoAd, RewardedVideoAdListener listener) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/RewardedVideoAd;->setAdListener(Lcom/facebook/ads/RewardedVideoAdListener;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/RewardedVideoAd;->setAdListener(Lcom/facebook/ads/RewardedVideoAdListener;)V");
        videoAd.setAdListener(listener);
        instance.stopMeasure("Lcom/facebook/ads/RewardedVideoAd;->setAdListener(Lcom/facebook/ads/RewardedVideoAdListener;)V");
    }

    public static String safedk_AdError_getErrorMessage_6460d6ca22316b5c88800abfef55cfb6(AdError error) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/AdError;->getErrorMessage()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            // When the SDK is disabled, the result comes from DexBridge.generateEmptyObject
            // instead of the AdError.
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/AdError;->getErrorMessage()Ljava/lang/String;");
        String errorMessage = error.getErrorMessage();
        instance.stopMeasure("Lcom/facebook/ads/AdError;->getErrorMessage()Ljava/lang/String;");
        return errorMessage;
    }

    public static void safedk_AdSettings_addTestDevice_412d0f75cf22d26eb106f1345b70f1db(String deviceId) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/AdSettings;->addTestDevice(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/AdSettings;->addTestDevice(Ljava/lang/String;)V");
        AdSettings.addTestDevice(deviceId);
        instance.stopMeasure("Lcom/facebook/ads/AdSettings;->addTestDevice(Ljava/lang/String;)V");
    }

    public static String safedk_Ad_getPlacementId_1990995c758bfbe71f4a5a5ab4b55683(Ad ad) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/Ad;->getPlacementId()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            // onAdLoaded and onError use this result as the _videoAds key, so a disabled SDK
            // changes which entry they look up.
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/Ad;->getPlacementId()Ljava/lang/String;");
        String placementId = ad.getPlacementId();
        instance.stopMeasure("Lcom/facebook/ads/Ad;->getPlacementId()Ljava/lang/String;");
        return placementId;
    }

    public static boolean safedk_RewardedVideoAd_isAdLoaded_b2987b23889fb4ca88c1daa80ce25f26(RewardedVideoAd videoAd) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/RewardedVideoAd;->isAdLoaded()Z");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            // Returns false when the SDK is disabled, which makes isReady false.
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/RewardedVideoAd;->isAdLoaded()Z");
        boolean adLoaded = videoAd.isAdLoaded();
        instance.stopMeasure("Lcom/facebook/ads/RewardedVideoAd;->isAdLoaded()Z");
        return adLoaded;
    }

    public static boolean safedk_RewardedVideoAd_show_26b729c743f0b0831ef505e837e3e266(RewardedVideoAd videoAd) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Call> Lcom/facebook/ads/RewardedVideoAd;->show()Z");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            // Returns false when the SDK is disabled, so show clears _shownAd and reports failure.
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/RewardedVideoAd;->show()Z");
        boolean show = videoAd.show();
        instance.stopMeasure("Lcom/facebook/ads/RewardedVideoAd;->show()Z");
        return show;
    }
}
