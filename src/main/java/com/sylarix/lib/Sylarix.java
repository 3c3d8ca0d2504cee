package com.sylarix.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.sylarix.engine.Engine;
import com.sylarix.engine.EngineActivity;
import com.sylarix.engine.NativeThread;
import com.sylarix.engine.ProcessStateSummary;
import com.sylarix.engine.Profiler;

import org.json.JSONObject;

/**
 * The library's name for com.sylarix.engine.Engine. Shared members hand on to Engine; the game
 * view's natives and the preference helpers live here.
 */
public class Sylarix {

    /** The game activity, or null while none runs. */
    public static SylarixActivity getActivity() {
        final EngineActivity activity = Engine.getActivity();
        return activity instanceof SylarixActivity ? (SylarixActivity) activity : null;
    }

    public static Context getContext() {
        return Engine.getContext();
    }

    public static void runOnGLThread(Runnable runnable) {
        Engine.runOnGLThread(runnable);
    }

    public static boolean hasGLThread() {
        return NativeThread.getInstance().isRunning();
    }

    /** Loads the native libraries, once, and makes the view's GL thread the engine's thread. */
    public static void loadNativeLibrary(SylarixGLSurfaceView view) {
        NativeThread.getInstance().attach(view);
    }

    /** The display's full size in pixels, system bars included. */
    @SuppressWarnings("deprecation")
    public static Point getRealScreenSize() {
        final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        final Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);
        return size;
    }

    /** The game's one preference store, as seen from the context. */
    @SuppressWarnings("deprecation")
    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences getPreferences() {
        final Context context = getContext();
        return context == null ? null : preferences(context);
    }

    public static String getSharedPreferencesString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void putSharedPreferencesString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void removeSharedPreferencesValue(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }

    /** The engine's onCreate, timed by Profiler; once it returns, the app counts as launched. */
    public static void nativeOnCreate() {
        Profiler.onNativeOnCreateBegin();
        Engine.nativeOnCreate();
        Profiler.onNativeOnCreateEnd();
        ProcessStateSummary.markAppLaunched();
    }

    public static native void nativeTouch(int action, int x, int y);
    public static native void nativeCancelMouse();
    public static native void nativeMouseWheel(int delta);
    public static native void nativeScaleBegin(int x, int y, float scaleFactor);
    public static native void nativeScale(int x, int y, float scaleFactor);
    public static native void nativeScaleEnd();
    public static native void nativeResize(int width, int height);
    public static native void nativeRender();
    public static native void nativeOnNotificationReceived(int source, int launchedNow, String payload, JSONObject data);
    public static native void nativeOnUrlActivate(String url);
}
