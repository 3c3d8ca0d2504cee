/*
 * Creates, keeps and tears down one Swrve SDK instance, held in the static instance field
 * inherited from SwrveSDK, and can drop queued user events from that instance's local storage.
 * Calls into the Swrve library are routed through safedk_ static methods. Each of these logs the
 * call and returns a default when DexBridge reports the "com.swrve" SDK disabled; otherwise it
 * times the real call with StartTimeStats. createModInstance builds a SwrveMod, or a SwrveEmptyMod
 * when the SDK is unavailable. clearCachedEvents only sets a flag on the SwrveMod, and the removal
 * runs the next time the SDK opens its local storage connection. The public static methods that
 * read or write instance are synchronized on the class.
 */
package com.sylarix.lib;

import android.app.Activity;
import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.swrve.sdk.ISwrve;
import com.swrve.sdk.ISwrveBase;
import com.swrve.sdk.Swrve;
import com.swrve.sdk.SwrveEmpty;
import com.swrve.sdk.SwrveHelper;
import com.swrve.sdk.SwrveSDK;
import com.swrve.sdk.config.SwrveConfig;
import com.swrve.sdk.localstorage.ILocalStorage;
import com.swrve.sdk.localstorage.MemoryCachedLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base implementation of Swrve SDK wrapper.
 */
public class SwrveSDKWrapperBase extends SwrveSDK {
    /**
     * Prefix put in front of every message this class logs through Logger.
     */
    private static final String TAG = "[SylarixSwrve] ";

    /**
     * Create and initialize the Swrve SDK (with context, appId and apiKey).
     * <p>
     * Note: It is only possible to create a single instance.  No
     * more instances will be created if previously initialized.
     */
    public synchronized static ISwrve createModInstance(Context context, int appId, String apiKey, SwrveConfig config) {
        if (context == null) {
            safedk_SwrveHelper_logAndThrowException_2b9fd78da9e0402405b87168bcb5470c("Context not specified");
        } else if (safedk_SwrveHelper_isNullOrEmpty_d223c26f91ad180b7bd351136fdcf027(apiKey)) {
            safedk_SwrveHelper_logAndThrowException_2b9fd78da9e0402405b87168bcb5470c("Api key not specified");
        }
        ISwrve sdk;

        // The SwrveEmptyMod branch builds a new object on every call and never stores it in
        // instance, so isReady stays false on that path.
        if (!safedk_SwrveHelper_sdkAvailable_b432201014a429feb1706f1e0704912c()) {
            sdk = safedk_SwrveSDKWrapperBase$SwrveEmptyMod_init_bea17a7c0f8a18e4991b44b76fbeeb08(context, apiKey);
        } else {
            // An existing instance is reused, so appId, apiKey and config from later calls are
            // ignored until destroyInstance clears it.
            if (instance == null) {
                instance = safedk_SwrveSDKWrapperBase$SwrveMod_init_76a88126c0c0cbac4ce98fa7cd2393c3(context, appId, apiKey, config);
            }
            sdk = (ISwrve) instance;
        }
        return sdk;
    }

    /**
     * Any exception from onDestroy is logged and swallowed, so instance is always reset to null
     * and the next createModInstance builds a fresh SwrveMod.
     */
    public synchronized static void destroyInstance(Activity activity) {
        if (instance == null) {
            return;
        } else {
            try {
                safedk_ISwrveBase_onDestroy_d0d4401fdfba7fea75ac8f84b27a7293(instance, activity);
            } catch (Exception ex) {
                Logger.logError(TAG + "Error in onDestroy() call while recreating instance. Ignoring.");
            }
        }
        instance = null;
    }

    public synchronized static boolean isReady() {
        // Ready means an instance exists and it reports a non-null user id.
        return instance != null && safedk_ISwrveBase_getUserId_a4be0b74b93cfbd530bc0befcec1418c(instance) != null;
    }

    public synchronized static void clearCachedEvents() {
        // Only a SwrveMod can defer a cache clear; when instance is null or of another type, the
        // call does nothing.
        if (instance != null && instance instanceof SwrveMod) {
            safedk_SwrveSDKWrapperBase$SwrveMod_clearCachedEvents_c589b25bc7f7e955e1c0ee3e9e3f340f((SwrveMod) instance);
        }
    }

    /**
     * Fixed value; it does not depend on the instance or on the configuration.
     */
    public static String getBuildVariant() {
        return "google";
    }

    public static String getSdkVersion() {
        return safedk_SwrveSDKWrapperBase$SwrveMod_getSdkVersion_5e4b43385afc4882c741f66bb6e618d3();
    }

    /**
     * Same pattern as every safedk_ method below: log the call, return a placeholder when the
     * "com.swrve" SDK is disabled, otherwise wrap the real call between startMeasure and
     * stopMeasure. If the wrapped call throws, stopMeasure is not reached.
     */
    public static String safedk_ISwrveBase_getUserId_a4be0b74b93cfbd530bc0befcec1418c(ISwrveBase swrve) {
        com.safedk.android.utils.Logger.d("Swrve|SafeDK: Call> Lcom/swrve/sdk/ISwrveBase;->getUserId()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.swrve")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.swrve", "Lcom/swrve/sdk/ISwrveBase;->getUserId()Ljava/lang/String;");
        String userId = swrve.getUserId();
        stats.stopMeasure("Lcom/swrve/sdk/ISwrveBase;->getUserId()Ljava/lang/String;");
        return userId;
    }

    /**
     * When the SDK is disabled, onDestroy is skipped entirely, and destroyInstance still clears
     * instance.
     */
    public static void safedk_ISwrveBase_onDestroy_d0d4401fdfba7fea75ac8f84b27a7293(ISwrveBase swrve, Activity activity) {
        com.safedk.android.utils.Logger.d("Swrve|SafeDK: Call> Lcom/swrve/sdk/ISwrveBase;->onDestroy(Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("com.swrve")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.swrve", "Lcom/swrve/sdk/ISwrveBase;->onDestroy(Landroid/app/Activity;)V");
        swrve.onDestroy(activity);
        stats.stopMeasure("Lcom/swrve/sdk/ISwrveBase;->onDestroy(Landroid/app/Activity;)V");
    }

    /**
     * Returns false when the SDK is disabled, so a null or empty apiKey then passes the check in
     * createModInstance.
     */
    public static boolean safedk_SwrveHelper_isNullOrEmpty_d223c26f91ad180b7bd351136fdcf027(String value) {
        com.safedk.android.utils.Logger.d("Swrve|SafeDK: Call> Lcom/swrve/sdk/SwrveHelper;->isNullOrEmpty(Ljava/lang/String;)Z");
        if (!DexBridge.isSDKEnabled("com.swrve")) {
            return false;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.swrve", "Lcom/swrve/sdk/SwrveHelper;->isNullOrEmpty(Ljava/lang/String;)Z");
        boolean nullOrEmpty = SwrveHelper.isNullOrEmpty(value);
        stats.stopMeasure("Lcom/swrve/sdk/SwrveHelper;->isNullOrEmpty(Ljava/lang/String;)Z");
        return nullOrEmpty;
    }

    /**
     * When the SDK is disabled this returns normally instead of throwing, so createModInstance
     * keeps going after a failed check.
     */
    public static void safedk_SwrveHelper_logAndThrowException_2b9fd78da9e0402405b87168bcb5470c(String message) {
        com.safedk.android.utils.Logger.d("Swrve|SafeDK: Call> Lcom/swrve/sdk/SwrveHelper;->logAndThrowException(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.swrve")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.swrve", "Lcom/swrve/sdk/SwrveHelper;->logAndThrowException(Ljava/lang/String;)V");
        SwrveHelper.logAndThrowException(message);
        stats.stopMeasure("Lcom/swrve/sdk/SwrveHelper;->logAndThrowException(Ljava/lang/String;)V");
    }

    /**
     * A disabled SDK reports false here, which steers createModInstance into the SwrveEmptyMod
     * branch.
     */
    public static boolean safedk_SwrveHelper_sdkAvailable_b432201014a429feb1706f1e0704912c() {
        com.safedk.android.utils.Logger.d("Swrve|SafeDK: Call> Lcom/swrve/sdk/SwrveHelper;->sdkAvailable()Z");
        if (!DexBridge.isSDKEnabled("com.swrve")) {
            return false;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.swrve", "Lcom/swrve/sdk/SwrveHelper;->sdkAvailable()Z");
        boolean sdkAvailable = SwrveHelper.sdkAvailable();
        stats.stopMeasure("Lcom/swrve/sdk/SwrveHelper;->sdkAvailable()Z");
        return sdkAvailable;
    }

    /**
     * Returns null when the SDK is disabled, and createModInstance passes that null straight back
     * to its caller.
     */
    public static SwrveEmptyMod safedk_SwrveSDKWrapperBase$SwrveEmptyMod_init_bea17a7c0f8a18e4991b44b76fbeeb08(Context context,
            String apiKey) {
        com.safedk.android.utils.Logger.d("Swrve|SafeDK: Call> Lcom/sylarix/lib/SwrveSDKWrapperBase$SwrveEmptyMod;-><init>(Landroid/content/Context;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.swrve")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.swrve",
                "Lcom/sylarix/lib/SwrveSDKWrapperBase$SwrveEmptyMod;-><init>(Landroid/content/Context;Ljava/lang/String;)V");
        SwrveEmptyMod mod = new SwrveEmptyMod(context, apiKey);
        stats.stopMeasure("Lcom/sylarix/lib/SwrveSDKWrapperBase$SwrveEmptyMod;-><init>(Landroid/content/Context;Ljava/lang/String;)V");
        return mod;
    }

    /**
     * The call only sets the pending-clear flag; no storage is touched here.
     */
    public static void safedk_SwrveSDKWrapperBase$SwrveMod_clearCachedEvents_c589b25bc7f7e955e1c0ee3e9e3f340f(SwrveMod mod) {
        com.safedk.android.utils.Logger.d("Swrve|SafeDK: Call> Lcom/sylarix/lib/SwrveSDKWrapperBase$SwrveMod;->clearCachedEvents()V");
        if (!DexBridge.isSDKEnabled("com.swrve")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.swrve", "Lcom/sylarix/lib/SwrveSDKWrapperBase$SwrveMod;->clearCachedEvents()V");
        mod.clearCachedEvents();
        stats.stopMeasure("Lcom/sylarix/lib/SwrveSDKWrapperBase$SwrveMod;->clearCachedEvents()V");
    }

    /**
     * When the SDK is disabled, DexBridge's empty String object is returned instead of the library
     * version.
     */
    public static String safedk_SwrveSDKWrapperBase$SwrveMod_getSdkVersion_5e4b43385afc4882c741f66bb6e618d3() {
        com.safedk.android.utils.Logger.d("Swrve|SafeDK: Call> Lcom/sylarix/lib/SwrveSDKWrapperBase$SwrveMod;->getSdkVersion()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.swrve")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.swrve",
                "Lcom/sylarix/lib/SwrveSDKWrapperBase$SwrveMod;->getSdkVersion()Ljava/lang/String;");
        String sdkVersion = SwrveMod.getSdkVersion();
        stats.stopMeasure("Lcom/sylarix/lib/SwrveSDKWrapperBase$SwrveMod;->getSdkVersion()Ljava/lang/String;");
        return sdkVersion;
    }

    /**
     * Returns null when the SDK is disabled; that null is stored in instance, so a later
     * createModInstance call tries construction again.
     */
    public static SwrveMod safedk_SwrveSDKWrapperBase$SwrveMod_init_76a88126c0c0cbac4ce98fa7cd2393c3(Context context, int appId,
            String apiKey, SwrveConfig config) {
        com.safedk.android.utils.Logger.d("Swrve|SafeDK: Call> Lcom/sylarix/lib/SwrveSDKWrapperBase$SwrveMod;-><init>(Landroid/content/Context;ILjava/lang/String;Lcom/swrve/sdk/config/SwrveConfig;)V");
        if (!DexBridge.isSDKEnabled("com.swrve")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.swrve",
                "Lcom/sylarix/lib/SwrveSDKWrapperBase$SwrveMod;-><init>(Landroid/content/Context;ILjava/lang/String;Lcom/swrve/sdk/config/SwrveConfig;)V");
        SwrveMod mod = new SwrveMod(context, appId, apiKey, config);
        stats.stopMeasure("Lcom/sylarix/lib/SwrveSDKWrapperBase$SwrveMod;-><init>(Landroid/content/Context;ILjava/lang/String;Lcom/swrve/sdk/config/SwrveConfig;)V");
        return mod;
    }

    /**
     * Swrve subclass that hooks local storage opening, so cached user events can be dropped once
     * storage is available.
     */
    private static class SwrveMod extends Swrve {
        /**
         * Set by clearCachedEvents and reset after the deferred clear has run, so each request
         * clears storage once.
         */
        private boolean _mustClearCache = false;

        protected SwrveMod(Context context, int appId, String apiKey, SwrveConfig config) {
            super(context, appId, apiKey, config);
        }

        @Override
        protected void openLocalStorageConnection() {
            // The parent's storage connection must be opened first; otherwise cachedLocalStorage
            // has no secondary storage ready to read from.
            safedk_Swrve_openLocalStorageConnection_f115b6647db46b5fbfdd10f9a52a573b(this);

            if (_mustClearCache) {
                realClearCachedEvents();
                _mustClearCache = false;
            }
        }

        /**
         * Example: stored events {1: {"type":"event"}, 2: {"type":"session_start"}} give toDelete
         * [1], so only entry 1 is removed. When the secondary storage is null, nothing happens.
         */
        private void realClearCachedEvents() {
            ILocalStorage secondary = safedk_MemoryCachedLocalStorage_getSecondaryStorage_cb68047698ef5fa24d63eaaf7b896132(cachedLocalStorage);
            if (secondary != null) {
                // A null count is passed straight through to getFirstNEvents.
                LinkedHashMap<Long, String> events = safedk_ILocalStorage_getFirstNEvents_55fb504524d4ca45fd7b5622f5e31a17(secondary, null);
                List<Long> toDelete = new ArrayList<>();

                for (Map.Entry<Long, String> eventEntry : events.entrySet()) {
                    try {
                        JSONObject event = new JSONObject(eventEntry.getValue());
                        // getString throws JSONException when "type" is missing, and so does
                        // malformed JSON. Such entries are logged and kept, and the loop goes on
                        // to the next entry.
                        if (event.getString("type").equals("event")) {
                            Logger.logDebug(TAG + "Removed user-event: " + eventEntry.getValue());
                            toDelete.add(eventEntry.getKey());
                        }
                    } catch (JSONException exc) {
                        Logger.logDebug(TAG + exc.toString());
                    }
                }

                // removeEventsById is only called when at least one user event matched.
                if (!toDelete.isEmpty()) {
                    safedk_ILocalStorage_removeEventsById_b79cc1dd8e3afe95e9a513599b443f37(secondary, toDelete);
                }
            }
        }

        /**
         * Deferred: nothing is removed until the SDK next calls openLocalStorageConnection, which
         * then runs realClearCachedEvents.
         */
        public void clearCachedEvents() {
            _mustClearCache = true;
        }

        public static String getSdkVersion() {
            // Reads the version field inherited from the Swrve class.
            return version;
        }

        /**
         * Returns DexBridge's empty LinkedHashMap when the SDK is disabled; realClearCachedEvents
         * then finds nothing to remove.
         */
        public static LinkedHashMap safedk_ILocalStorage_getFirstNEvents_55fb504524d4ca45fd7b5622f5e31a17(ILocalStorage storage,
                Integer count) {
            com.safedk.android.utils.Logger.d("Swrve|SafeDK: Call> Lcom/swrve/sdk/localstorage/ILocalStorage;->getFirstNEvents(Ljava/lang/Integer;)Ljava/util/LinkedHashMap;");
            if (!DexBridge.isSDKEnabled("com.swrve")) {
                return (LinkedHashMap) DexBridge.generateEmptyObject("Ljava/util/LinkedHashMap;");
            }
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.swrve",
                    "Lcom/swrve/sdk/localstorage/ILocalStorage;->getFirstNEvents(Ljava/lang/Integer;)Ljava/util/LinkedHashMap;");
            LinkedHashMap<Long, String> firstNEvents = storage.getFirstNEvents(count);
            stats.stopMeasure("Lcom/swrve/sdk/localstorage/ILocalStorage;->getFirstNEvents(Ljava/lang/Integer;)Ljava/util/LinkedHashMap;");
            return firstNEvents;
        }

        public static void safedk_ILocalStorage_removeEventsById_b79cc1dd8e3afe95e9a513599b443f37(ILocalStorage storage,
                Collection ids) {
            com.safedk.android.utils.Logger.d("Swrve|SafeDK: Call> Lcom/swrve/sdk/localstorage/ILocalStorage;->removeEventsById(Ljava/util/Collection;)V");
            if (!DexBridge.isSDKEnabled("com.swrve")) {
                return;
            }
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.swrve",
                    "Lcom/swrve/sdk/localstorage/ILocalStorage;->removeEventsById(Ljava/util/Collection;)V");
            storage.removeEventsById(ids);
            stats.stopMeasure("Lcom/swrve/sdk/localstorage/ILocalStorage;->removeEventsById(Ljava/util/Collection;)V");
        }

        /**
         * Returns null when the SDK is disabled, which makes realClearCachedEvents skip all of its
         * work.
         */
        public static ILocalStorage safedk_MemoryCachedLocalStorage_getSecondaryStorage_cb68047698ef5fa24d63eaaf7b896132(MemoryCachedLocalStorage storage) {
            com.safedk.android.utils.Logger.d("Swrve|SafeDK: Call> Lcom/swrve/sdk/localstorage/MemoryCachedLocalStorage;->getSecondaryStorage()Lcom/swrve/sdk/localstorage/ILocalStorage;");
            if (!DexBridge.isSDKEnabled("com.swrve")) {
                return null;
            }
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.swrve",
                    "Lcom/swrve/sdk/localstorage/MemoryCachedLocalStorage;->getSecondaryStorage()Lcom/swrve/sdk/localstorage/ILocalStorage;");
            ILocalStorage secondaryStorage = storage.getSecondaryStorage();
            stats.stopMeasure("Lcom/swrve/sdk/localstorage/MemoryCachedLocalStorage;->getSecondaryStorage()Lcom/swrve/sdk/localstorage/ILocalStorage;");
            return secondaryStorage;
        }

        public static void safedk_Swrve_openLocalStorageConnection_f115b6647db46b5fbfdd10f9a52a573b(Swrve swrve) {
            com.safedk.android.utils.Logger.d("Swrve|SafeDK: Call> Lcom/swrve/sdk/Swrve;->openLocalStorageConnection()V");
            if (!DexBridge.isSDKEnabled("com.swrve")) {
                return;
            }
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.swrve", "Lcom/swrve/sdk/Swrve;->openLocalStorageConnection()V");
            ((SwrveMod) swrve).super$openLocalStorageConnection();
            stats.stopMeasure("Lcom/swrve/sdk/Swrve;->openLocalStorageConnection()V");
        }

        // Gives the static wrapper access to the superclass implementation
        private void super$openLocalStorageConnection() {
            super.openLocalStorageConnection();
        }
    }

    /**
     * Placeholder used when sdkAvailable reports false; it only forwards the context and key to
     * SwrveEmpty.
     */
    private static class SwrveEmptyMod extends SwrveEmpty {
        protected SwrveEmptyMod(Context context, String apiKey) {
            super(context, apiKey);
        }
    }
}
