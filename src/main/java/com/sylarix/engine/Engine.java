/*
 * Keeps the process-wide context and the current game activity in volatile static fields, so every
 * thread sees the latest value, and routes runnables to the UI or GL thread.
 */
package com.sylarix.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sylarix.lib.Sylarix;

/**
 * Static entry to the running game: the application context, the game activity and the threads
 * that the engine's calls run on.
 */
public class Engine {
    private static volatile Context sContext = null;
    private static volatile EngineActivity sActivity = null;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static EngineActivity getActivity() {
        return sActivity;
    }

    static void setActivity(EngineActivity activity) {
        sActivity = activity;
    }

    public static void runOnUiThread(Runnable runnable) {
        // Read once into a local, so a concurrent setActivity(null) cannot clear it between the
        // check and the call.
        final EngineActivity activity = sActivity;
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            // With no activity, as before the first onCreate, the runnable still reaches the UI
            // thread through the main looper.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void runOnGLThread(Runnable runnable) {
        NativeThread.getInstance().post(runnable);
    }

    public static int getSharedPreferencesInt(String key, int defaultValue) {
        return Sylarix.getPreferences().getInt(key, defaultValue);
    }

    public static native void nativeOnActivityStateChanged(String stateName, int stateBits);

    public static native void nativeOnCreate();
}
