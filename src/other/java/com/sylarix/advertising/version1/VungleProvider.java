/*
 * Adapts the Vungle publisher SDK to the ProviderBase interface. doCreate reads appId and
 * locations from the settings map, sets initialization state 2 and starts SDK init with a listener
 * that later reports state 1 or 3. cache, isReady and show each require an initialized,
 * non-showing provider and mode 1 before they reach the SDK. Playback events come back through
 * _eventsDelegate and are forwarded to the base class show callbacks. Every SDK call goes through
 * a static wrapper that logs it, checks DexBridge.isSDKEnabled("com.vungle") and, only when that
 * is true, makes the call timed by StartTimeStats.
 */
package com.sylarix.advertising.version1;

import android.app.Activity;
import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class VungleProvider extends ProviderBase
{
	/**
	 * Fetched once at construction through the wrapper; because the field is final, whatever that
	 * call returned, including the DexBridge placeholder when the SDK is disabled, is used for the
	 * provider's whole life.
	 */
	private final VunglePub _vunglePub = safedk_VunglePub_getInstance_66f8454457fab8dd34508c5dcefe5610();
	/**
	 * Remembers the requested immersive setting even when no global AdConfig is available to take
	 * it, so doCreate can apply it again after init starts.
	 */
	private final AtomicBoolean _immersiveMode = new AtomicBoolean(false);

	@Override
	public String getName ()
	{
		return "Vungle";
	}

	@Override
	public String getVersion ()
	{
		return safedk_getSField_String_VERSION_632ed6772c4b75c2118589296c31d385();
	}

	@Override
	public boolean isModeAvailable (final int mode)
	{
		boolean result = false;

		// Only mode 1 is supported; every other mode, including 0, falls to default and yields
		// false.
		switch (mode)
		{
			case 1:
				result = true;
				break;
			default:
				break;
		}

		return result;
	}

	@Override
	public void setImmersiveMode (final boolean enable)
	{
		_immersiveMode.set(enable);

		// The wrapper returns null when the SDK is disabled, so the setter is reached only when a
		// config exists; the config is fetched a second time for the call rather than kept in a
		// local.
		if (safedk_VunglePub_getGlobalAdConfig_c6956825393363e1082a289e26c40708(_vunglePub) != null)
		{
			safedk_AdConfig_setImmersiveMode_752e3ffb9e4f2940910a4702c407a93d(safedk_VunglePub_getGlobalAdConfig_c6956825393363e1082a289e26c40708(_vunglePub), _immersiveMode.get());
		}
	}

	@Override
	public int getCacheMode ()
	{
		return 0;
	}

	@Override
	public boolean cache (final int mode, final String placement)
	{
		boolean result = false;

		// Loading is refused before initialization or while an ad is showing. A true result only
		// means loadAd was requested; with the SDK disabled the wrapper skips the call yet this
		// still returns true.
		if (isInitialized() && isModeAvailable(mode) && !isShowing())
		{
			safedk_VunglePub_loadAd_67275d9c5dbbb37d40e7636dc39c2563(_vunglePub, placement);
			result = true;
		}

		return result;
	}

	@Override
	public boolean isReady (final int mode, final String placement)
	{
		// Short-circuits so the SDK's isAdPlayable is queried only after the local checks pass;
		// with the SDK disabled the wrapper answers false.
		return isInitialized() && isModeAvailable(mode) && !isShowing() && safedk_VunglePub_isAdPlayable_0a2aa74101538d358f1b08aac96f5b96(_vunglePub, placement);
	}

	@Override
	public boolean show (final int mode, final String placement)
	{
		boolean result = false;

		// Reuses isReady, so show fails for the same reasons; the ad plays with the current global
		// AdConfig, which carries the flag set by setImmersiveMode.
		if (isReady(mode, placement))
		{
			safedk_VunglePub_playAd_c97f6d1dee3115f3b46c195c123fdd96(_vunglePub, placement, safedk_VunglePub_getGlobalAdConfig_c6956825393363e1082a289e26c40708(_vunglePub));
			result = true;
		}

		return result;
	}

	@Override
	public void doCreate (Activity activity, Map<String, String> map)
	{
		// Both settings are required: appId is read directly and locations is turned into the
		// placement array by getStringListParameter before being passed to init.
		final String appId = map.get("appId");
		final String[] zones = getStringListParameter(map, "locations");

		// Missing either value ends creation with state 3 before any SDK call, the same state
		// onInitFailure sets.
		if (appId == null || zones == null)
		{
			logInfo("not found setup setttings");
			setInitializationState(3);
			return;
		}

		// State 2 is set before init so it is already in place if the init listener reports
		// success (1) or failure (3) during the call.
		setInitializationState(2);

		safedk_VunglePub_init_deebd83be7dda71268b2a59c977838e8(_vunglePub, activity, appId, zones, _initDelegate);
		// Registers _eventsDelegate as the only listener passed to clearAndSetEventListeners;
		// doDestroy removes it again.
		safedk_VunglePub_clearAndSetEventListeners_164df4d828971e7240c7417c7edfa27d(_vunglePub, new VungleAdEventListener[]{_eventsDelegate});

		// Pushes the remembered immersive flag into the global AdConfig now that init has been
		// requested, covering a setImmersiveMode call made earlier when no config was returned.
		setImmersiveMode(_immersiveMode.get());
	}

	@Override
	public void doStart (Activity activity)
	{
	}

	@Override
	public void doResume (Activity activity)
	{
		// Forwards activity resume to the SDK; doPause mirrors this with onPause, while doStart
		// and doStop make no SDK call.
		safedk_VunglePub_onResume_58013745084a74c32d7f760ce07eb57b(_vunglePub);
	}

	@Override
	public void doPause (Activity activity)
	{
		safedk_VunglePub_onPause_aa4eb3adce453c5cd3d53dcb70910373(_vunglePub);
	}

	@Override
	public void doStop (Activity activity)
	{
	}

	@Override
	public void doDestroy (Activity activity)
	{
		// Removes the event listeners that doCreate registered.
		safedk_VunglePub_clearEventListeners_695eda2eb4eafa8abc70b34d633a97e8(_vunglePub);
	}

	@Override
	public boolean doBackPressed (Activity activity)
	{
		return false;
	}

	private void onInitSuccess ()
	{
		logInfo("");
		// Reached only from _initDelegate.onSuccess and moves the state from 2 to 1.
		setInitializationState(1);
	}

	private void onInitFailure (final Throwable throwable)
	{
		// If the throwable has no message, string concatenation logs "error: null"; the state
		// becomes 3 either way.
		logInfo("error: " + throwable.getMessage());
		setInitializationState(3);
	}

	private void onAdStart (final String placement)
	{
		logInfo("location: " + placement);
		// Tells the base class that playback has started for this placement.
		callOnShowStart();
	}

	private void onAdEnd (final String placement, final boolean wasSuccessfulView, final boolean wasCallToActionClicked)
	{
		logInfo("location: " + placement + " " + (wasSuccessfulView ? "success " : "failed ") + (wasCallToActionClicked ? "clicked" : ""));
		// A successful view reports code 2 with the click flag, otherwise code 0 and no click.
		// Example: wasSuccessfulView=false, wasCallToActionClicked=true gives (0, "", false), so a
		// click without a completed view is not reported.
		callOnShowFinishDone(wasSuccessfulView ? 2 : 0, "", wasSuccessfulView && wasCallToActionClicked);
	}

	private void onUnableToPlayAd (final String placement, final String reason)
	{
		logInfo("location: " + placement + " reason: " + reason);
		// Playback failure reports code 0 with the SDK's reason as the message and no click,
		// through callOnShowDone rather than callOnShowFinishDone.
		callOnShowDone(0, reason, false);
	}

	public void onAdAvailabilityUpdate (final String placement, final boolean isAdAvailable)
	{
		// Availability changes are only logged; isReady asks the SDK directly instead of tracking
		// this flag.
		logInfo("location: " + placement + " " + (isAdAvailable ? "ready" : "not ready"));
	}

	/**
	 * Routes init results to the outer instance's private methods, which are the only places that
	 * set states 1 and 3 after init starts.
	 */
	private VungleInitListener _initDelegate = new VungleInitListener()
	{
		@Override
		public void onSuccess ()
		{
			onInitSuccess();
		}

		@Override
		public void onFailure (final Throwable throwable)
		{
			onInitFailure(throwable);
		}
	};

	/**
	 * Each event is forwarded through VungleProvider.this because the anonymous class declares
	 * methods with the same names, which would otherwise call themselves.
	 */
	private VungleAdEventListener _eventsDelegate = new VungleAdEventListener()
	{
		@Override
		public void onAdEnd (final String placement, final boolean wasSuccessfulView, final boolean wasCallToActionClicked)
		{
			VungleProvider.this.onAdEnd(placement, wasSuccessfulView, wasCallToActionClicked);
		}

		@Override
		public void onAdStart (final String placement)
		{
			VungleProvider.this.onAdStart(placement);
		}

		@Override
		public void onUnableToPlayAd (final String placement, final String reason)
		{
			VungleProvider.this.onUnableToPlayAd(placement, reason);
		}

		@Override
		public void onAdAvailabilityUpdate (final String placement, final boolean isAdAvailable)
		{
			VungleProvider.this.onAdAvailabilityUpdate(placement, isAdAvailable);
		}
	};

    public static void safedk_AdConfig_setImmersiveMode_752e3ffb9e4f2940910a4702c407a93d(AdConfig adConfig, boolean enabled) {
        Logger.d("Vungle|SafeDK: Call> Lcom/vungle/publisher/AdConfig;->setImmersiveMode(Z)V");
        // When disabled, the setting is not applied to the config, though setImmersiveMode still
        // keeps it in _immersiveMode.
        if (DexBridge.isSDKEnabled("com.vungle")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.vungle", "Lcom/vungle/publisher/AdConfig;->setImmersiveMode(Z)V");
            adConfig.setImmersiveMode(enabled);
            stats.stopMeasure("Lcom/vungle/publisher/AdConfig;->setImmersiveMode(Z)V");
        }
    }

    public static void safedk_VunglePub_clearAndSetEventListeners_164df4d828971e7240c7417c7edfa27d(VunglePub vunglePub, VungleAdEventListener[] listeners) {
        Logger.d("Vungle|SafeDK: Call> Lcom/vungle/publisher/VunglePub;->clearAndSetEventListeners([Lcom/vungle/publisher/VungleAdEventListener;)V");
        if (DexBridge.isSDKEnabled("com.vungle")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.vungle", "Lcom/vungle/publisher/VunglePub;->clearAndSetEventListeners([Lcom/vungle/publisher/VungleAdEventListener;)V");
            vunglePub.clearAndSetEventListeners(listeners);
            stats.stopMeasure("Lcom/vungle/publisher/VunglePub;->clearAndSetEventListeners([Lcom/vungle/publisher/VungleAdEventListener;)V");
        }
    }

    public static void safedk_VunglePub_clearEventListeners_695eda2eb4eafa8abc70b34d633a97e8(VunglePub vunglePub) {
        Logger.d("Vungle|SafeDK: Call> Lcom/vungle/publisher/VunglePub;->clearEventListeners()V");
        if (DexBridge.isSDKEnabled("com.vungle")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.vungle", "Lcom/vungle/publisher/VunglePub;->clearEventListeners()V");
            vunglePub.clearEventListeners();
            stats.stopMeasure("Lcom/vungle/publisher/VunglePub;->clearEventListeners()V");
        }
    }

    public static AdConfig safedk_VunglePub_getGlobalAdConfig_c6956825393363e1082a289e26c40708(VunglePub vunglePub) {
        Logger.d("Vungle|SafeDK: Call> Lcom/vungle/publisher/VunglePub;->getGlobalAdConfig()Lcom/vungle/publisher/AdConfig;");
        // This null is what setImmersiveMode checks for; show never passes it to playAd because
        // isReady already fails when the SDK is disabled.
        if (!DexBridge.isSDKEnabled("com.vungle")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.vungle", "Lcom/vungle/publisher/VunglePub;->getGlobalAdConfig()Lcom/vungle/publisher/AdConfig;");
        AdConfig globalAdConfig = vunglePub.getGlobalAdConfig();
        stats.stopMeasure("Lcom/vungle/publisher/VunglePub;->getGlobalAdConfig()Lcom/vungle/publisher/AdConfig;");
        return globalAdConfig;
    }

    public static VunglePub safedk_VunglePub_getInstance_66f8454457fab8dd34508c5dcefe5610() {
        Logger.d("Vungle|SafeDK: Call> Lcom/vungle/publisher/VunglePub;->getInstance()Lcom/vungle/publisher/VunglePub;");
        if (!DexBridge.isSDKEnabled("com.vungle")) {
            // When disabled, the placeholder from DexBridge.generateEmptyObject is returned
            // instead of calling VunglePub.getInstance, and it becomes the value of _vunglePub.
            return (VunglePub) DexBridge.generateEmptyObject("Lcom/vungle/publisher/VunglePub;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.vungle", "Lcom/vungle/publisher/VunglePub;->getInstance()Lcom/vungle/publisher/VunglePub;");
        VunglePub instance = VunglePub.getInstance();
        stats.stopMeasure("Lcom/vungle/publisher/VunglePub;->getInstance()Lcom/vungle/publisher/VunglePub;");
        return instance;
    }

    public static void safedk_VunglePub_init_deebd83be7dda71268b2a59c977838e8(VunglePub vunglePub, Context context, String appId, String[] placements, VungleInitListener vungleInitListener) {
        Logger.d("Vungle|SafeDK: Call> Lcom/vungle/publisher/VunglePub;->init(Landroid/content/Context;Ljava/lang/String;[Ljava/lang/String;Lcom/vungle/publisher/VungleInitListener;)V");
        // When disabled, init is skipped and the init listener is never called, so nothing in this
        // class moves the state past 2.
        if (DexBridge.isSDKEnabled("com.vungle")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.vungle", "Lcom/vungle/publisher/VunglePub;->init(Landroid/content/Context;Ljava/lang/String;[Ljava/lang/String;Lcom/vungle/publisher/VungleInitListener;)V");
            vunglePub.init(context, appId, placements, vungleInitListener);
            stats.stopMeasure("Lcom/vungle/publisher/VunglePub;->init(Landroid/content/Context;Ljava/lang/String;[Ljava/lang/String;Lcom/vungle/publisher/VungleInitListener;)V");
        }
    }

    public static boolean safedk_VunglePub_isAdPlayable_0a2aa74101538d358f1b08aac96f5b96(VunglePub vunglePub, String placement) {
        Logger.d("Vungle|SafeDK: Call> Lcom/vungle/publisher/VunglePub;->isAdPlayable(Ljava/lang/String;)Z");
        // Answering false when disabled makes isReady, and therefore show, fail for every
        // placement.
        if (!DexBridge.isSDKEnabled("com.vungle")) {
            return false;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.vungle", "Lcom/vungle/publisher/VunglePub;->isAdPlayable(Ljava/lang/String;)Z");
        boolean isAdPlayable = vunglePub.isAdPlayable(placement);
        stats.stopMeasure("Lcom/vungle/publisher/VunglePub;->isAdPlayable(Ljava/lang/String;)Z");
        return isAdPlayable;
    }

    public static void safedk_VunglePub_loadAd_67275d9c5dbbb37d40e7636dc39c2563(VunglePub vunglePub, String placement) {
        Logger.d("Vungle|SafeDK: Call> Lcom/vungle/publisher/VunglePub;->loadAd(Ljava/lang/String;)V");
        // When disabled, nothing is loaded even though cache has already decided to return true.
        if (DexBridge.isSDKEnabled("com.vungle")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.vungle", "Lcom/vungle/publisher/VunglePub;->loadAd(Ljava/lang/String;)V");
            vunglePub.loadAd(placement);
            stats.stopMeasure("Lcom/vungle/publisher/VunglePub;->loadAd(Ljava/lang/String;)V");
        }
    }

    public static void safedk_VunglePub_onPause_aa4eb3adce453c5cd3d53dcb70910373(VunglePub vunglePub) {
        Logger.d("Vungle|SafeDK: Call> Lcom/vungle/publisher/VunglePub;->onPause()V");
        // onPause and onResume are forwarded only while the SDK is enabled, so a state change
        // between the two calls can leave them unpaired.
        if (DexBridge.isSDKEnabled("com.vungle")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.vungle", "Lcom/vungle/publisher/VunglePub;->onPause()V");
            vunglePub.onPause();
            stats.stopMeasure("Lcom/vungle/publisher/VunglePub;->onPause()V");
        }
    }

    public static void safedk_VunglePub_onResume_58013745084a74c32d7f760ce07eb57b(VunglePub vunglePub) {
        Logger.d("Vungle|SafeDK: Call> Lcom/vungle/publisher/VunglePub;->onResume()V");
        if (DexBridge.isSDKEnabled("com.vungle")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.vungle", "Lcom/vungle/publisher/VunglePub;->onResume()V");
            vunglePub.onResume();
            stats.stopMeasure("Lcom/vungle/publisher/VunglePub;->onResume()V");
        }
    }

    public static void safedk_VunglePub_playAd_c97f6d1dee3115f3b46c195c123fdd96(VunglePub vunglePub, String placement, AdConfig adConfig) {
        Logger.d("Vungle|SafeDK: Call> Lcom/vungle/publisher/VunglePub;->playAd(Ljava/lang/String;Lcom/vungle/publisher/AdConfig;)V");
        // Receives the global AdConfig that show fetched just before; this wrapper does not check
        // it for null itself.
        if (DexBridge.isSDKEnabled("com.vungle")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.vungle", "Lcom/vungle/publisher/VunglePub;->playAd(Ljava/lang/String;Lcom/vungle/publisher/AdConfig;)V");
            vunglePub.playAd(placement, adConfig);
            stats.stopMeasure("Lcom/vungle/publisher/VunglePub;->playAd(Ljava/lang/String;Lcom/vungle/publisher/AdConfig;)V");
        }
    }

    public static String safedk_getSField_String_VERSION_632ed6772c4b75c2118589296c31d385() {
        Logger.d("Vungle|SafeDK: SField> Lcom/vungle/publisher/VunglePub;->VERSION:Ljava/lang/String;");
        // When disabled, getVersion returns whatever generateEmptyObject builds for String instead
        // of the VERSION field.
        if (!DexBridge.isSDKEnabled("com.vungle")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.vungle", "Lcom/vungle/publisher/VunglePub;->VERSION:Ljava/lang/String;");
        String version = VunglePub.VERSION;
        stats.stopMeasure("Lcom/vungle/publisher/VunglePub;->VERSION:Ljava/lang/String;");
        return version;
    }
}
