package com.appsflyer;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Stand-in for the AppsFlyer SDK's obfuscated executor holder: c() is its scheduler.
 */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private final ScheduledThreadPoolExecutor mScheduler = new ScheduledThreadPoolExecutor(1);

    public static a_2 a() {
        return INSTANCE;
    }

    public ScheduledThreadPoolExecutor c() {
        return mScheduler;
    }
}
