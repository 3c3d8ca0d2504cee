package com.sylarix.homescapes;

import android.os.StrictMode;

import com.sylarix.engine.Engine;

/**
 * StrictMode for the running game. Loading reads from disk on purpose; once the game has loaded,
 * disk and network access on the UI thread, and leaked resources, are logged.
 */
public class HsStrictMode {

    public static void OnGameLoaded() {
        Engine.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                        .detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                        .detectLeakedClosableObjects().detectLeakedSqlLiteObjects().penaltyLog().build());
            }
        });
    }
}
