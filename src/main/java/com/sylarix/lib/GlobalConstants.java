package com.sylarix.lib;

import android.content.Context;

/**
 * String resources looked up by name, from the game's context or, while one is set, from an
 * alternative context, such as a receiver's when the game is not running.
 */
public class GlobalConstants {
    private static volatile Context sAlternativeContext = null;

    public static void setAlternativeExternalContext(Context context) {
        sAlternativeContext = context;
    }

    /** The named string, or defaultValue when there is no context or no such string. */
    public static String getString(String name, String defaultValue) {
        final Context context = sAlternativeContext != null ? sAlternativeContext : Sylarix.getContext();
        if (context == null) {
            return defaultValue;
        }
        final int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? defaultValue : context.getString(id);
    }
}
