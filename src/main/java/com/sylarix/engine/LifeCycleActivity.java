/*
 * Every lifecycle handler runs the platform's step through super first and then calls each
 * registered ILifecycleCallbacks in registration order. The list is locked on itself, so callbacks
 * may be added or removed from any thread. Activity results stop at the first callback that
 * returns true; every other event reaches all callbacks.
 */
package com.sylarix.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that hands its lifecycle to the registered ILifecycleCallbacks. Each dispatch runs over
 * a copy of the list, so a callback may unregister itself while it is called.
 */
public class LifeCycleActivity extends Activity {

    public interface ILifecycleCallbacks {
        void onActivityCreated(Activity activity, Bundle savedInstanceState);
        void onActivityStarted(Activity activity);
        void onActivityResumed(Activity activity);
        void onActivityPaused(Activity activity);
        void onActivityStopped(Activity activity);
        void onActivitySaveInstanceState(Activity activity, Bundle outState);
        void onActivityDestroyed(Activity activity);
        /** Returns true when the callback handled the result. */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
        void onLowMemory();
        void onNewIntent(Intent intent);
    }

    private final List<ILifecycleCallbacks> mCallbacks = new ArrayList<>();

    public void registerActivityLifecycleCallbacks(ILifecycleCallbacks callback) {
        synchronized (mCallbacks) {
            // contains compares with equals, so registering the same callback twice keeps one
            // entry, and that callback is called once per event.
            if (!mCallbacks.contains(callback)) {
                mCallbacks.add(callback);
            }
        }
    }

    public void unregisterActivityLifecycleCallbacks(ILifecycleCallbacks callback) {
        synchronized (mCallbacks) {
            // Removing a callback that is not registered does nothing.
            mCallbacks.remove(callback);
        }
    }

    /**
     * The copy is made under the lock and iterated outside it, so a change made during dispatch
     * causes no ConcurrentModificationException and applies from the next event.
     */
    private ILifecycleCallbacks[] callbacks() {
        synchronized (mCallbacks) {
            return mCallbacks.toArray(new ILifecycleCallbacks[0]);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Because super runs first here and in onDestroy, callbacks see each step after the
        // platform has handled it.
        super.onCreate(savedInstanceState);
        for (ILifecycleCallbacks callback : callbacks()) {
            callback.onActivityCreated(this, savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (ILifecycleCallbacks callback : callbacks()) {
            callback.onActivityStarted(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (ILifecycleCallbacks callback : callbacks()) {
            callback.onActivityResumed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (ILifecycleCallbacks callback : callbacks()) {
            callback.onActivityPaused(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (ILifecycleCallbacks callback : callbacks()) {
            callback.onActivityStopped(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (ILifecycleCallbacks callback : callbacks()) {
            callback.onActivitySaveInstanceState(this, outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (ILifecycleCallbacks callback : callbacks()) {
            callback.onActivityDestroyed(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ILifecycleCallbacks callback : callbacks()) {
            // With callbacks A, B and C where B returns true, A and B see the result and C does
            // not; when none returns true, all three see it.
            if (callback.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (ILifecycleCallbacks callback : callbacks()) {
            callback.onLowMemory();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes before the callbacks, so getIntent() inside them returns this new intent
        // rather than the launching one.
        setIntent(intent);
        for (ILifecycleCallbacks callback : callbacks()) {
            callback.onNewIntent(intent);
        }
    }
}
