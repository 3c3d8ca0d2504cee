package com.sylarix.engine;

import android.opengl.GLSurfaceView;

/**
 * The thread that native code runs on: the GL thread of the game view. It loads the native
 * libraries once per process, between Profiler's load hooks, and queues work on that thread.
 */
public final class NativeThread {
    private static final String LIBRARY = "engine";
    private static final NativeThread INSTANCE = new NativeThread();

    private volatile boolean mLibrariesLoaded = false;
    private volatile GLSurfaceView mView = null;

    private NativeThread() {}

    public static NativeThread getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the libraries if needed and makes the view's GL thread the one that runs native code.
     */
    public synchronized void attach(GLSurfaceView view) {
        if (!mLibrariesLoaded) {
            Profiler.onNativeLibrariesLoadBegin();
            System.loadLibrary(LIBRARY);
            mLibrariesLoaded = true;
            Profiler.onNativeLibrariesLoadEnd();
        }
        mView = view;
    }

    /** Forgets the view when it is the attached one, for a view whose thread is gone. */
    public synchronized void detach(GLSurfaceView view) {
        if (mView == view) {
            mView = null;
        }
    }

    public boolean isLibrariesLoaded() {
        return mLibrariesLoaded;
    }

    public boolean isRunning() {
        return mView != null;
    }

    /** Queues the runnable on the GL thread; without one it is dropped with a warning. */
    public void post(Runnable runnable) {
        final GLSurfaceView view = mView;
        if (view == null) {
            Logger.logWarning("[NativeThread] No GL thread, runnable dropped");
            return;
        }
        view.queueEvent(runnable);
    }
}
