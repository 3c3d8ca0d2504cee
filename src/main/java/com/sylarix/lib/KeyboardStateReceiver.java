/*
 * Converts InputMethodManager show/hide result codes into a keyboard-visibility callback for
 * native code. onReceiveResult maps each code to a shown flag and a force flag, then posts the
 * native call through Sylarix.runOnGLThread.
 */
package com.sylarix.lib;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

public class KeyboardStateReceiver extends ResultReceiver {

    public KeyboardStateReceiver() {
        // With a null handler, onReceiveResult runs directly on whichever thread sends the result.
        super(null);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (resultCode == InputMethodManager.RESULT_SHOWN ||
            resultCode == InputMethodManager.RESULT_UNCHANGED_SHOWN) {
            // force is true only for a real state change: RESULT_SHOWN gives (true, true),
            // RESULT_UNCHANGED_SHOWN gives (true, false), and unlisted codes are ignored.
            onKeyboardVisibilityChanged(true, resultCode == InputMethodManager.RESULT_SHOWN);
        }
        else if (resultCode == InputMethodManager.RESULT_HIDDEN ||
                 resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN) {
            onKeyboardVisibilityChanged(false, resultCode == InputMethodManager.RESULT_HIDDEN);
        }
    }

    protected static void onKeyboardVisibilityChanged(final boolean shown, final boolean force) {
        Log.i("SylarixJava", "KeyboardStateReceiver.onKeyboardVisibilityChanged called");
        Sylarix.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.i("SylarixJava", "KeyboardStateReceiver.onKeyboardVisibilityChanged called, in UI thread");
                nativeOnKeyboardVisibilityChanged(shown, force);
            }
        });
    }

    public static native void nativeOnKeyboardVisibilityChanged(boolean shown, boolean force);
}
