package com.sylarix.lib;

import android.util.Log;

/**
 * @category SylarixEngine
 */
public class Logger {
    /**
     * @name Log levels
     * @{
     */
    private static final int LOG_LEVEL_DEBUG = 0;
    /**
     * These numbers are passed unchanged to nativeLog, so they must keep matching the native level
     * values in this order.
     */
    private static final int LOG_LEVEL_INFO = 1;
    private static final int LOG_LEVEL_WARN = 2;
    private static final int LOG_LEVEL_ERROR = 3;
    private static final int LOG_LEVEL_FATAL = 4;
    /** @} */

    /**
     * @name Public static functions
     * @{
     */

    /**
     * Writes Debug message into the log
     * @param message Message
     */
    public static void logDebug(String message) {
        log(LOG_LEVEL_DEBUG, message);
    }

    /**
     * Writes Info message into the log
     * @param message Message
     */
    public static void logInfo(String message) {
        log(LOG_LEVEL_INFO, message);
    }

    /**
     * Writes Warning message into the log
     * @param message Message
     */
    public static void logWarning(String message) {
        log(LOG_LEVEL_WARN, message);
    }

    /**
     * Writes Error message into the log
     * @param message Message
     */
    public static void logError(String message) {
        log(LOG_LEVEL_ERROR, message);
    }

    /**
     * Writes Fatal message into the log
     * @param message Message
     */
    public static void logFatal(String message) {
        log(LOG_LEVEL_FATAL, message);
    }
    /** @} */

    /**
     * Logs message to the log system
     * @param level Level of the message
     * @param message Message
     */
    private static void log(final int level, final String message) {
        // Once a GL thread exists, every message goes to the native logger on that thread. Before
        // that, it falls back to Android's Log under the tag "SylarixEngine".
        if (Sylarix.hasGLThread()) {
            Sylarix.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeLog(level, message);
                }
            });
        }
        else {
            // Convert levels to android levels
            int priority;
            switch (level) {
                case LOG_LEVEL_DEBUG:
                    priority = Log.DEBUG;
                    break;
                case LOG_LEVEL_INFO:
                    priority = Log.INFO;
                    break;
                case LOG_LEVEL_WARN:
                    priority = Log.WARN;
                    break;
                case LOG_LEVEL_ERROR:
                    priority = Log.ERROR;
                    break;
                // LOG_LEVEL_FATAL and any out-of-range level both map to Log.ASSERT, so nothing is
                // dropped.
                default:
                    priority = Log.ASSERT;
            }
            Log.println(priority, "SylarixEngine", message);
        }
    }

/**
 * @name Native callbacks
 * @{
 */

    private static native void nativeLog(int level, String message);

/**  @} */
}
