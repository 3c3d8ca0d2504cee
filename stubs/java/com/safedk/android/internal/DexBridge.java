/*
 * Reports every SDK as enabled.
 */
package com.safedk.android.internal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Stand-in for SafeDK's bridge: every SDK is enabled, and the empty object of a type descriptor
 * is that type's empty value.
 */
public class DexBridge {

    public static boolean isSDKEnabled(String sdkPackage) {
        return true;
    }

    public static void startMeasureIfSDKEnabled(String measure) {
        // The measure string splits at the first '|'; if there is none, or it is at index 0,
        // nothing is measured.
        final int split = measure.indexOf('|');
        if (split > 0 && isSDKEnabled(measure.substring(0, split))) {
            com.safedk.android.analytics.StartTimeStats.getInstance()
                    .startMeasure(measure.substring(0, split), measure.substring(split + 1));
        }
    }

    public static Object generateEmptyObject(String descriptor) {
        switch (descriptor) {
            case "Landroid/net/Uri;":
                return Uri.EMPTY;
            case "Landroid/os/Bundle;":
                return new Bundle();
            case "Landroid/content/Intent;":
                return new Intent();
            case "Ljava/lang/String;":
                return "";
            case "Ljava/util/Map;":
                return new HashMap<Object, Object>();
            default:
                return null;
        }
    }
}
