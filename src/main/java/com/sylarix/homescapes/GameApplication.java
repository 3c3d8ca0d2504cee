package com.sylarix.homescapes;

import android.app.Application;

import com.sylarix.engine.Engine;
import com.sylarix.engine.ProcessStateFile;
import com.sylarix.engine.ProcessStateSummary;
import com.sylarix.engine.Profiler;
import com.sylarix.lib.NotificationReceiver;

/**
 * The application: sets the engine's context and starts what must run before any activity, as a
 * notification or a push can arrive while no game runs.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Profiler.onApplicationOnCreate("GameApplication");
        Engine.setContext(this);
        ProcessStateFile.initialize(this);
        ProcessStateSummary.markLaunching();
        FirebaseWrapper.onCreate(this);
        NotificationReceiver.createDefaultChannel(this);
    }
}
