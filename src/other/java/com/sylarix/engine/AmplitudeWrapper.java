/*
 * Forwards analytics calls from the engine to an Amplitude Android client, doing each piece of
 * work in a runnable passed to Engine.runOnUiThread. initialize builds the configuration, creates
 * the client, registers a shutdown hook and a CoppaGeoPlugin that shares the same configuration
 * object, and sets the client's log mode. Every other method uses the stored client or
 * configuration, so initialize has to have run first. User properties come as a map with "$set",
 * "$unset" and "$append" keys and are turned into IdentifyBuilder lists, while events and
 * purchases become AmplitudeEvent and RevenueEvent objects. CustomLogger routes the SDK's log
 * output to the engine Logger, filtered by log mode.
 */
package com.sylarix.engine;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amplitude.common.Logger.LogMode;
import com.amplitude.core.events.IdentifyOperation;
import com.amplitude.core.platform.Plugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.AmplitudeConfig;
import unnamed.AmplitudeEvent;
import unnamed.AmplitudeLogger;
import unnamed.AmplitudeLoggerProvider;
import unnamed.AmplitudeShutdownHook;
import unnamed.EventPlugin;
import unnamed.IdentifyBuilder;
import unnamed.IdentifyEvent;
import unnamed.RevenueEvent;
import unnamed.TrackingOptions;

@SuppressWarnings("unused")
public class AmplitudeWrapper {

    /**
     * Null until initialize's runnable has run; setCoppaControl is the only method that checks for
     * that.
     */
    private com.amplitude.android.Amplitude amplitude = null;
    /**
     * Kept so setCoppaControl can change the live configuration after initialization.
     */
    private AmplitudeConfig configuration = null;

    public static String getSdkVersion() {
        return "1.16.7";
    }

    public void initialize(String apiKey, String serverUrl, boolean batchMode, boolean coppaControl, boolean debugMode, String coppaIPAddress, String coppaGeoValue) {
        Engine.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AmplitudeConfig config = new AmplitudeConfig(Engine.getContext(), apiKey);
                TrackingOptions trackingOptions = new TrackingOptions(0);
                trackingOptions.trackingEnabled = true;
                config.trackingOptions = trackingOptions;
                // A null or empty server URL keeps the configuration's default.
                if (!TextUtils.isEmpty(serverUrl))
                    config.serverUrl = serverUrl;
                config.apiKey = apiKey;
                config.useBatch = batchMode;
                config.coppaControl = coppaControl;
                config.loggerProvider = new CustomLoggerProvider();
                configuration = config;
                com.amplitude.android.Amplitude instance = new com.amplitude.android.Amplitude(config);
                Runtime.getRuntime().addShutdownHook(new AmplitudeShutdownHook(0, instance));
                amplitude = instance;
                // The plugin receives config itself, not a copy, which is what lets
                // setCoppaControl change its behaviour for later events.
                amplitude.a(new CoppaGeoPlugin(config, coppaIPAddress, coppaGeoValue));
                amplitude.l.setLogMode(debugMode ? LogMode.DEBUG : LogMode.OFF);
            }
        });
    }

    public void setCoppaControl(boolean enabled) {
        Engine.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calls made before initialize's runnable has set the configuration are dropped,
                // not stored for later.
                if (null == configuration)
                    return;
                configuration.coppaControl = enabled;
            }
        });
    }

    public void setUserIdAndProperties(String userId, Map<String, Object> properties) {
        Engine.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty id passes null for both arguments and ignores properties;
                // otherwise properties must be non-null because convertPropertiesToIdentifies
                // reads from it.
                if (null == userId || userId.isEmpty()) {
                    amplitude.j(null, null);
                    return;
                }
                amplitude.j(userId, convertPropertiesToIdentifies(properties));
            }
        });
    }

    public void setUserProperties(Map<String, Object> properties) {
        Engine.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each builder becomes its own IdentifyEvent, so a map with "$set" and two
                // "$append" items produces three events.
                for (IdentifyBuilder identify : convertPropertiesToIdentifies(properties)) {
                    AmplitudeEvent event = new IdentifyEvent();
                    event.userProperties = identify.getProperties();
                    amplitude.f(event);
                }
            }
        });
    }

    public void trackEvent(String eventName, Map<String, Object> parameters) {
        Engine.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AmplitudeEvent event = new AmplitudeEvent();
                event.eventType = eventName;
                // Copied so later changes to the caller's map do not alter the event; a null map
                // stays null.
                event.eventProperties = parameters != null ? new LinkedHashMap<>(parameters) : null;
                amplitude.f(event);
            }
        });
    }

    public void trackPurchase(String productId, double price, String receipt, String signature, Map<String, Object> parameters) {
        Engine.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String id = productId;
                // An empty product id counts as absent, so no "$productId" key is written.
                if (null != id && 0 == id.length())
                    id = null;
                AmplitudeEvent event = new RevenueEvent();
                Map<String, Object> in = parameters;
                // When the caller supplies a map, the "$" keys are written into that same map and
                // overwrite entries of the same name; quantity is always 1.
                if (null == in)
                    in = new LinkedHashMap<>();
                if (null != id)
                    in.put("$productId", id);
                in.put("$quantity", 1);
                in.put("$price", price);
                in.put("$receipt", receipt);
                in.put("$receiptSig", signature);
                event.eventProperties = in;
                amplitude.f(event);
            }
        });
    }

    public void flush() {
        Engine.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                amplitude.c();
            }
        });
    }

    /**
     * Builds one IdentifyBuilder with every "$set" and "$unset" operation, present only if either
     * key exists, followed by one builder per "$append" item. Values must have exactly the cast
     * types (a Map for "$set", a String[] for "$unset", an Object[] of maps from name to Object[]
     * for "$append"), or a ClassCastException is thrown. For example {"$set":{level:3},
     * "$unset":[old], "$append":[{tags:[a]},{tags:[b]}]} yields three builders.
     */
    private static List<IdentifyBuilder> convertPropertiesToIdentifies(Map<String, Object> in) {
        List<IdentifyBuilder> result = new ArrayList<>();
        Map<String, Object> set        = (Map<String, Object>) in.get("$set");
        String[]            unset      = (String[])             in.get("$unset");
        Object[]            appendList = (Object[])             in.get("$append");

        if (null != set || null != unset) {
            IdentifyBuilder properties = new IdentifyBuilder();
            if (null != set) {
                for (Map.Entry<String, Object> entry : set.entrySet()) {
                    properties.addOperation(IdentifyOperation.SET, entry.getKey(), entry.getValue());
                }
            }
            if (null != unset) {
                for (String entry : unset) {
                    // Unset entries carry the fixed placeholder value "-".
                    properties.addOperation(IdentifyOperation.UNSET, entry, "-");
                }
            }
            result.add(properties);
        }

        // Each "$append" item becomes its own identify
        if (null != appendList) {
            for (Object item : appendList) {
                Map<String, Object[]> map = (Map<String, Object[]>) item;
                IdentifyBuilder properties = new IdentifyBuilder();
                for (Map.Entry<String, Object[]> entry : map.entrySet()) {
                    // Arrays.asList gives a fixed-size list view over the caller's array, not a
                    // copy.
                    properties.addOperation(IdentifyOperation.APPEND, entry.getKey(), Arrays.asList(entry.getValue()));
                }
                result.add(properties);
            }
        }
        return result;
    }

    public static class CoppaGeoPlugin implements EventPlugin {

        private final String coppaGeoValue;
        private final AmplitudeConfig configuration;
        private final String coppaIpAddress;
        /**
         * Records whether amplitude.b() has already been called during the current stretch of
         * COPPA control.
         */
        private boolean interceptedIdentifyTransferred = false;
        private com.amplitude.core.Amplitude amplitude = null;

        public CoppaGeoPlugin(AmplitudeConfig configuration, String coppaIpAddress, String coppaGeoValue) {
            this.configuration = configuration;
            this.coppaIpAddress = coppaIpAddress;
            this.coppaGeoValue = coppaGeoValue;
        }

        @NonNull
        @Override
        public Plugin.Type getType() {
            return Plugin.Type.Enrichment;
        }

        @NonNull
        public com.amplitude.core.Amplitude getAmplitude() {
            return this.amplitude;
        }

        /**
         * setup and setAmplitude both store the instance that execute later uses for
         * amplitude.b().
         */
        @Override
        public void setup(@NonNull com.amplitude.core.Amplitude amplitude) {
            this.amplitude = amplitude;
        }

        @Override
        public void setAmplitude(@NonNull com.amplitude.core.Amplitude amplitude) {
            this.amplitude = amplitude;
        }

        public void teardown() {
            // no-op
        }

        // Under COPPA control, replaces the event's IP and location with the configured values
        @Override
        public AmplitudeEvent execute(@NonNull AmplitudeEvent event) {
            // With COPPA off, events pass through unchanged and the flag resets, so turning COPPA
            // on again calls amplitude.b() once more on the next event.
            if (!this.configuration.coppaControl) {
                this.interceptedIdentifyTransferred = false;
                return event;
            }
            if (!this.interceptedIdentifyTransferred) {
                this.interceptedIdentifyTransferred = true;
                this.amplitude.b();
            }
            event.ip = this.coppaIpAddress;
            // The single geo value fills region, country and city alike.
            event.region = this.coppaGeoValue;
            event.country = this.coppaGeoValue;
            event.city = this.coppaGeoValue;
            return event;
        }
    }

    public static class CustomLoggerProvider implements AmplitudeLoggerProvider {
        @Override
        @NonNull
        public AmplitudeLogger getLogger(@NonNull com.amplitude.core.Amplitude amplitude) {
            // A new CustomLogger for each request, each starting at LogMode.OFF until setLogMode
            // is called on it.
            return new CustomLogger();
        }
    }

    public static class CustomLogger implements AmplitudeLogger {

        private final String tag;
        private LogMode logMode = LogMode.OFF;

        public CustomLogger() {
            this.tag = "[Amplitude] ";
        }

        @Override
        public void debug(@NonNull String message) {
            // A message is written when the current mode equals the message's level or is declared
            // before it in LogMode; warn, error and info use the same test with their own levels.
            if (getLogMode().compareTo(LogMode.DEBUG) <= 0) {
                com.sylarix.engine.Logger.logDebug(tag + message);
            }
        }

        @Override
        public void warn(@NonNull String message) {
            if (getLogMode().compareTo(LogMode.WARN) <= 0) {
                com.sylarix.engine.Logger.logWarning(tag + message);
            }
        }

        @Override
        public void error(@NonNull String message) {
            if (getLogMode().compareTo(LogMode.ERROR) <= 0) {
                com.sylarix.engine.Logger.logError(tag + message);
            }
        }

        public void info(@NonNull String message) {
            if (getLogMode().compareTo(LogMode.INFO) <= 0) {
                com.sylarix.engine.Logger.logInfo(tag + message);
            }
        }

        @NonNull
        public synchronized LogMode getLogMode() {
            return this.logMode;
        }

        @Override
        public synchronized void setLogMode(@NonNull LogMode logMode) {
            this.logMode = logMode;
        }
    }
}
