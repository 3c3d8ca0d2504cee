/*
 * Each startup milestone stores an uptime-clock timestamp, and later milestones subtract an
 * earlier one. A milestone reached before its predecessor therefore uses a stored 0 and reports
 * raw uptime. Every delta is logged. Deltas with a type of -1 go only to the log, while typed ones
 * pass through reportValue, where the deferredValues lock decides between a direct native call and
 * the queue. Native delivery becomes direct once onNativeLibrariesLoadEnd has flushed the queue.
 */
package com.sylarix.engine;

import android.os.Build;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Measures startup timings and reports them to the log and to native code.
 *
 * Values reported before the native libraries are loaded are deferred
 * and sent once loading has finished.
 */
public class Profiler {

    /**
     * Type codes passed as the first argument of nativeOnValueChanged. A type of -1 elsewhere
     * means the value is only logged.
     */
    private static final int START_TO_APPLICATION_CREATION_TIME  = 0;
    private static final int APPLICATION_CREATION_TO_ACTIVITY_CREATION_TIME = 1;
    private static final int ACTIVITY_CREATION_DURATION = 2;
    private static final int APPLICATION_CREATION_TO_NATIVE_LIBRARIES_LOAD_TIME = 3;
    private static final int NATIVE_LIBRARIES_LOAD_DURATION = 4;
    private static final int NATIVE_LIBRARIES_LOAD_TO_NATIVE_ON_CREATE_TIME = 5;
    private static final int NATIVE_ON_CREATE_DURATION = 6;
    private static final int TIME_TO_INITIAL_DISPLAY = 7;
    private static final int APPLICATION_START_MODE = 8;

    private static final String LOG_PREFIX = "[Profiler] ";

    /**
     * Keyed by activity name, so a second begin for the same name overwrites the earlier start.
     */
    private static Map<String, Long> activityOnCreate = new HashMap<>();
    private static long firstActivityOnCreateTime = 0;
    private static String applicationOnCreateSource;
    /**
     * Zero means no application onCreate has been seen yet, and only the first call sets it.
     */
    private static volatile long applicationOnCreateTime = 0;
    private static long nativeLibrariesLoadBegin = 0;
    private static long nativeLibrariesLoadEnd = 0;
    private static long nativeOnCreateBegin = 0;

    /**
     * Its monitor also guards nativeIsReady, so queueing and flushing cannot interleave.
     */
    private static final List<Value> deferredValues = new ArrayList<>();
    private static boolean nativeIsReady = false;
  
    public static class Value {

        public int type;
        public long value;

        public Value(int type, long value) {
            this.type = type;
            this.value = value;
        }
    };

    private static long getTime() {
        return SystemClock.uptimeMillis();
    }

    /**
     * Called only after sendDeferredValues has run, which happens once the native libraries have
     * loaded.
     */
    private static native void nativeOnValueChanged(int type, long value);

    public static void onActivityOnCreateBegin(String activityName) {
        final long time = getTime();
        activityOnCreate.put(activityName, time);   // cache activityOnCreate begin time for .end()

        // Only EngineActivity gets a type, and other activities are logged only. If no application
        // onCreate was recorded, the delta is the raw uptime.
        reportDeltaTime(
                "Application.onCreate to " + activityName + ".onCreate", time - applicationOnCreateTime,
                !("EngineActivity".equals(activityName)) ? -1 : APPLICATION_CREATION_TO_ACTIVITY_CREATION_TIME
        );
     }

    public static void onActivityOnCreateEnd(String activityName) {
        final long time = getTime();
        final Long start = activityOnCreate.get(activityName);
        // An end without a matching begin reports nothing.
        if (start != null) {
            reportDeltaTime(
                    activityName + ".onCreate duration", time - start,
                    !("EngineActivity".equals(activityName)) ? -1 : ACTIVITY_CREATION_DURATION
            );
        }
    }

    public static void onApplicationOnCreate(String applicationName) {
        final long time = getTime();
        if (applicationOnCreateTime == 0) { // Very first application onCreate in this process
            applicationOnCreateTime = time;
            applicationOnCreateSource = applicationName;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Process.getStartUptimeMillis uses the same uptime clock, so this measures
                // process start to the first onCreate.
                reportDeltaTime("Start to " + applicationName + ".onCreate",
                        time - android.os.Process.getStartUptimeMillis(), START_TO_APPLICATION_CREATION_TIME);
            }
        } else { // Repeated application onCreate in this process
            reportDeltaTime(applicationOnCreateSource + ".onCreate to " + applicationName + ".onCreate",
                    time - applicationOnCreateTime, -1);
        }
    }

    public static void onFirstActivityCreate(int startMode) {
        firstActivityOnCreateTime = getTime();
        // Sends the start mode as a raw value, not a time, and does not log it.
        reportValue(startMode, APPLICATION_START_MODE);
    }

    public static void onInitialDisplay(boolean isBackground) {
        final long time = getTime();

        // A foreground start measures from the first activity onCreate. A background start
        // measures from process start on API 24+, or from application onCreate otherwise.
        long startTime = firstActivityOnCreateTime;
        if (isBackground) {
            startTime = applicationOnCreateTime;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                startTime = android.os.Process.getStartUptimeMillis();
            }
        }
        reportDeltaTime("Time to initial display", time - startTime, TIME_TO_INITIAL_DISPLAY);
    }

    public static void onNativeLibrariesLoadBegin() {
        nativeLibrariesLoadBegin = getTime();   // cache applicationNativeLibrariesLoad begin time
        reportDeltaTime("Application.onCreate to native libraries load",
                nativeLibrariesLoadBegin - applicationOnCreateTime, APPLICATION_CREATION_TO_NATIVE_LIBRARIES_LOAD_TIME);
    }

    public static void onNativeLibrariesLoadEnd() {
        nativeLibrariesLoadEnd = getTime();
        // Flushing before reporting means the queued values reach native code first and in their
        // original order. The load duration that follows is then sent directly.
        sendDeferredValues();
        reportDeltaTime("Native libraries load duration",
                nativeLibrariesLoadEnd - nativeLibrariesLoadBegin, NATIVE_LIBRARIES_LOAD_DURATION);
    }

    public static void onNativeOnCreateBegin() {
        nativeOnCreateBegin = getTime();
        // If load end was never recorded, nativeLibrariesLoadEnd is 0 and the delta equals raw
        // uptime.
        reportDeltaTime("Native libraries load end to nativeOnCreate",
                nativeOnCreateBegin - nativeLibrariesLoadEnd, NATIVE_LIBRARIES_LOAD_TO_NATIVE_ON_CREATE_TIME);
    }

    public static void onNativeOnCreateEnd() {
        final long time = getTime();
        reportDeltaTime("nativeOnCreate duration", time - nativeOnCreateBegin, NATIVE_ON_CREATE_DURATION);
    }

    private static void reportDeltaTime(String message, long time, int type) {
        Logger.logInfo(LOG_PREFIX + message + ": " + time + " ms");
        reportValue(time, type);
    }

    private static void reportValue(long value, int type){
        // A negative type is neither sent nor queued.
        if (type < 0) return;
        synchronized (deferredValues) {
            if (nativeIsReady) {
                nativeOnValueChanged(type, value);
            } else {
                deferredValues.add(new Value(type, value));
            }
        }
    }

    private static void sendDeferredValues() {
        synchronized (deferredValues) {
            for (Value deferredValue : deferredValues) {
                nativeOnValueChanged(deferredValue.type, deferredValue.value);
            }
            deferredValues.clear();
            // Set only after the queue is emptied and while still holding the lock, so no value
            // can be queued after the flush.
            nativeIsReady = true;
        }
    }

}
