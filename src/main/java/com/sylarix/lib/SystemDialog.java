/*
 * Shows one alert dialog at a time with up to three buttons, and reports the user's choice back to
 * native code on the GL thread. show builds the dialog on the UI thread and stores it in the
 * shared mCurrentDialog. Each button or cancel listener dismisses the dialog and posts
 * actionHandler to the GL thread. actionHandler clears mCurrentDialog, tells the activity the
 * dialog lost focus, then calls the native buttonClickHandler. A call to show while a dialog is
 * still stored logs an error and reports ACTION_CANCEL at once, leaving the existing dialog in
 * place.
 */
package com.sylarix.lib;

import android.content.DialogInterface;
import android.util.Log;

public class SystemDialog {

    private static final String TAG = "SylarixDialog";

    /**
     * Codes sent to native code: a button's code equals the index of its label in texts (0
     * negative, 1 neutral, 2 positive), and -1 means the dialog was cancelled without a button.
     */
    private static final int ACTION_POSITIVE = 2;
    private static final int ACTION_NEUTRAL = 1;
    private static final int ACTION_NEGATIVE = 0;
    private static final int ACTION_CANCEL = -1;

    /**
     * Shared between threads: written on the UI thread inside show, cleared on the GL thread in
     * actionHandler; while mCurrentDialog is non-null, further show calls are rejected.
     */
    private static SylarixDialog.Builder mBuilder = null;
    private static SylarixDialog mCurrentDialog = null;

    /**
     * The null check runs on the caller's thread, but mCurrentDialog is only assigned later, when
     * the posted Runnable runs on the UI thread.
     */
    public static void show(final String title, final String msg, final String[] texts, final boolean cancelable, final boolean pause) {

        // Prevent multiple dialogs
        if (mCurrentDialog == null) {
            {
                Sylarix.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBuilder = new SylarixDialog.Builder(Sylarix.getActivity());

                        mBuilder.setTitle(title);
                        mBuilder.setMessage(msg);
                        mBuilder.setCancelable(cancelable);

                        // Labels map by position: texts {"No","Yes"} gives a negative "No" button
                        // (code 0) and a neutral "Yes" button (code 1) with no positive button;
                        // labels past the third are ignored, and an empty array gives a dialog
                        // with no buttons.
                        final int count = texts.length;

                        if (count > 0) {
                            mBuilder.setNegativeButton(texts[0], new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Clicks arrive on the UI thread, so the result is posted to
                                    // the GL thread, where the native callback is run.
                                    Sylarix.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SystemDialog.actionHandler(ACTION_NEGATIVE);
                                        }
                                    });
                                }
                            });
                        }

                        if (count > 1) {
                            mBuilder.setNeutralButton(texts[1], new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Sylarix.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SystemDialog.actionHandler(ACTION_NEUTRAL);
                                        }
                                    });
                                }
                            });
                        }

                        if (count > 2) {
                            mBuilder.setPositiveButton(texts[2], new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Sylarix.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SystemDialog.actionHandler(ACTION_POSITIVE);
                                        }
                                    });
                                }
                            });
                        }

                        // Only a cancelable dialog gets a cancel listener, so only then can a back
                        // press or outside tap report ACTION_CANCEL (-1).
                        if (cancelable) {
                            mBuilder.setCancelable(true);
                            mBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                    Sylarix.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SystemDialog.actionHandler(ACTION_CANCEL);
                                        }
                                    });
                                }
                            });
                        }

                        // When pause is false, the activity is registered as the dialog's focus
                        // listener.
                        if (!pause) {
                            mBuilder.setOnFocusListener(Sylarix.getActivity());
                        }

                        mCurrentDialog = mBuilder.create();

                        SylarixImmersiveMode.showDialog(mCurrentDialog);
                    }
                });
            }
        }
        else {
            Log.e(TAG, "Attempt to show more than one dialog");
            Sylarix.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Reports a cancel to native code without touching mCurrentDialog, so the
                    // dialog already shown stays up and still reports its own result later.
                    SystemDialog.buttonClickHandler(ACTION_CANCEL);
                }
            });
        }
    }

    /**
     * Returns the same value as isShown: true from the moment the UI thread creates the dialog
     * until actionHandler runs on the GL thread.
     */
    public static boolean isPresent() {
        return (mCurrentDialog != null);
    }

    public static boolean isShown() {
        return (mCurrentDialog != null);
    }

    /**
     * mCurrentDialog is cleared before the native callback, so a show issued from inside that
     * callback finds no dialog and is accepted.
     */
    public static void actionHandler(int action) {
        mCurrentDialog = null;
        Sylarix.getActivity().onDialogFocusChanged(false);
        buttonClickHandler(action);
    }

    /**
     * Implemented in native code; receives 0 to 2 for a button or -1 for a cancel.
     */
    public static native void buttonClickHandler(int index);
}
