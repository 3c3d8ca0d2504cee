package com;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for a third-party mod's class whose code is not here: it changes nothing and logs the
 * call.
 */
public class ModPlayerprefs {
    public static void Modded(Activity activity) {
        Log.i("ModPlayerprefs", "Modded " + activity.getLocalClassName());
    }
}
