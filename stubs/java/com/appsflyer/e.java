package com.appsflyer;

/**
 * Stand-in for the AppsFlyer SDK's obfuscated purchase-validation listener.
 */
public interface e {
    void onValidateInApp();
    void onValidateInAppFailure(String errorMessage);
}
