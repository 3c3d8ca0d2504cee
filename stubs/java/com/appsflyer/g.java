/*
 * A process-wide string property map whose accessors synchronize on the single instance.
 */
package com.appsflyer;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK's obfuscated property store.
 */
public class g {
    private static final g INSTANCE = new g();
    private final Map<String, String> mProperties = new HashMap<>();

    public static g a() {
        return INSTANCE;
    }

    public synchronized void a(String key, String value) {
        mProperties.put(key, value);
    }

    public synchronized String a(String key) {
        return mProperties.get(key);
    }
}
