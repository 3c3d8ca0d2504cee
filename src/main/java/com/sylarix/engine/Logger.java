/*
 * Forwards each of the five levels, debug to fatal, unchanged to the matching static method of
 * com.sylarix.lib.Logger, keeping no state and adding no formatting.
 */
package com.sylarix.engine;

/**
 * The engine's name for com.sylarix.lib.Logger: the same API, handing on to it.
 */
public class Logger {
    public static void logDebug(String message) {
        com.sylarix.lib.Logger.logDebug(message);
    }

    public static void logInfo(String message) {
        com.sylarix.lib.Logger.logInfo(message);
    }

    public static void logWarning(String message) {
        com.sylarix.lib.Logger.logWarning(message);
    }

    public static void logError(String message) {
        com.sylarix.lib.Logger.logError(message);
    }

    public static void logFatal(String message) {
        com.sylarix.lib.Logger.logFatal(message);
    }
}
