/*
 * Builds the game screen, a frame layout holding one SylarixGLSurfaceView, registers itself with
 * Engine and reports each lifecycle step to ProcessStateSummary.update. A state bit goes in the
 * first argument when the state begins, as STATE_ACTIVE on resume and STATE_FOCUSED on focus gain,
 * and in the second argument when it ends.
 */
package com.sylarix.engine;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.sylarix.lib.SylarixGLSurfaceView;

/**
 * The game activity: a frame layout holding the game view, whose GL thread runs the engine. Its
 * lifecycle is recorded in ProcessStateSummary.
 */
public class EngineActivity extends LifeCycleActivity {
    private FrameLayout mFrameLayout;
    private SylarixGLSurfaceView mGLView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Profiler.onActivityOnCreateBegin("EngineActivity");
        ProcessStateSummary.markActivityCreating();
        // Set before super.onCreate, so registered lifecycle callbacks and Engine.runOnUiThread
        // already find this activity.
        Engine.setActivity(this);
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        mGLView = new SylarixGLSurfaceView(this);
        mFrameLayout.addView(mGLView);
        setContentView(mFrameLayout);
        Profiler.onActivityOnCreateEnd("EngineActivity");
    }

    public FrameLayout GetParentFramelayout() {
        return mFrameLayout;
    }

    public SylarixGLSurfaceView getGLView() {
        return mGLView;
    }

    @Override
    protected void onStart() {
        super.onStart();
        ProcessStateSummary.markActivityStarted();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The GL view follows the activity's resume and pause, as GLSurfaceView requires.
        mGLView.onResume();
        ProcessStateSummary.update(ProcessStateSummary.STATE_ACTIVE, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGLView.onPause();
        ProcessStateSummary.update(0, ProcessStateSummary.STATE_ACTIVE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ProcessStateSummary.update(0, ProcessStateSummary.STATE_VISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ProcessStateSummary.update(hasFocus ? ProcessStateSummary.STATE_FOCUSED : 0,
                hasFocus ? 0 : ProcessStateSummary.STATE_FOCUSED);
    }

    @Override
    protected void onDestroy() {
        // Detaching first lets NativeThread drop the view, which it does only when this view is
        // still the attached one.
        NativeThread.getInstance().detach(mGLView);
        // A newer game activity may already be the current one.
        if (Engine.getActivity() == this) {
            Engine.setActivity(null);
        }
        super.onDestroy();
    }
}
