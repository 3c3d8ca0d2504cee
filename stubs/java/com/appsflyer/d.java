package com.appsflyer;

import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK's obfuscated conversion listener.
 */
public interface d {
    void onInstallConversionDataLoaded(Map<String, String> data);
    void onInstallConversionFailure(String errorMessage);
    void onAppOpenAttribution(Map<String, String> data);
    void onAttributionFailure(String errorMessage);
}
