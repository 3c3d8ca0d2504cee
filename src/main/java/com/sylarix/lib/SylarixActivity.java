package com.sylarix.lib;

import com.sylarix.engine.EngineActivity;
import com.sylarix.engine.ProcessStateSummary;

/**
 * The library's name for the game activity. It tracks whether the game is visible, and counts a
 * dialog that holds the focus without pausing the game as the game's own focus.
 */
public class SylarixActivity extends EngineActivity implements SylarixDialog.OnFocusListener {
    public volatile boolean isVisible = false;
    private volatile boolean mDialogFocused = false;

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    protected void onPause() {
        isVisible = false;
        super.onPause();
    }

    @Override
    public void onDialogFocusChanged(boolean hasFocus) {
        mDialogFocused = hasFocus;
        if (hasFocus) {
            ProcessStateSummary.update(ProcessStateSummary.STATE_FOCUSED, 0);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus || mDialogFocused);
    }
}
