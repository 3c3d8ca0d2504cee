/*
 * Builds one AlertDialog up front and applies each builder setting straight to it, then forwards
 * window focus changes to an optional listener once AlertDialog has handled them. SylarixActivity
 * is such a listener, counting a focused dialog as the game's own focus.
 */
package com.sylarix.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Alert dialog that tells a listener when it gains or loses the window focus.
 */
public class SylarixDialog extends AlertDialog {

    public interface OnFocusListener {
        void onDialogFocusChanged(boolean hasFocus);
    }

    /**
     * Null unless setOnFocusListener was called; while it is null, focus changes go to AlertDialog
     * alone.
     */
    private OnFocusListener mFocusListener = null;

    protected SylarixDialog(Context context) {
        super(context);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mFocusListener != null) {
            mFocusListener.onDialogFocusChanged(hasFocus);
        }
    }

    /** Each setter applies to the dialog at once; create() returns it. */
    public static class Builder {
        /**
         * Made in the constructor, so create() returns the same instance each time, and a setter
         * called after create() still changes that dialog.
         */
        private final SylarixDialog mDialog;

        public Builder(Context context) {
            mDialog = new SylarixDialog(context);
        }

        public Builder setTitle(CharSequence title) {
            mDialog.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mDialog.setMessage(message);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mDialog.setCancelable(cancelable);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            // BUTTON_NEGATIVE, BUTTON_NEUTRAL and BUTTON_POSITIVE come from DialogInterface, so
            // each of the three button setters fills a different button slot.
            mDialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mDialog.setButton(BUTTON_NEUTRAL, text, listener);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mDialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            mDialog.setOnCancelListener(listener);
            return this;
        }

        public Builder setOnFocusListener(OnFocusListener listener) {
            // Nested in SylarixDialog, the builder writes the private field directly; the dialog
            // holds one listener, and a later call replaces it.
            mDialog.mFocusListener = listener;
            return this;
        }

        public SylarixDialog create() {
            return mDialog;
        }
    }
}
