/*
 * Native dump creation is gated by setup: init must succeed before createDump does anything beyond
 * logging an error.
 */
package com.sylarix.lib;

import java.io.File;

public class DumpMaker {
    private static boolean initialized = false;
    private static final String LOG_PREFIX = "[DumpMaker] ";

    public static void init(File dumpDir) {
        // A missing path or a plain file fails this check, which leaves the flag false so later
        // dumps are refused.
        if (!dumpDir.isDirectory()) {
            Logger.logError(LOG_PREFIX + dumpDir.getAbsolutePath() + " is not a valid directory");
            return;
        }
        nativeInitBreakpad(dumpDir.getPath());
        initialized = true;
    }

    public static void createDump() {
        if (initialized) {
            nativeCreateBreakpadDump();
        } else {
            Logger.logError(LOG_PREFIX + "[createDump] The module was not initilaized");
        }
    }

    private static native void nativeInitBreakpad(String path);
    private static native void nativeCreateBreakpadDump();
}
