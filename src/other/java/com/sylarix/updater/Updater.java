/*
 * Connects the engine's native code to the Play Core in-app update API. check requests update info
 * for this app's package, turns it into an availability mask, and returns a build value and an
 * Info handle through onCheckResult. Info keeps the manager and that info, and its constructor
 * registers an install-state listener that destroy later removes under the same manager lock.
 * update starts a flexible or immediate flow, complete calls the manager's a(), and both report
 * through onUpdateResult. Check and update results are posted to the GL thread, while install
 * status changes call nativeOnChangeUpdateStatus directly.
 */
package com.sylarix.updater;

import D3.C_2;

import I1.h;
import I1.p_2;

import Q0.j_2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.a_2;
import com.google.android.play.core.appupdate.internal.o_2;
import com.google.android.play.core.install.InstallException;
import com.google.android.play.core.install.InstallState;
import com.sylarix.engine.Engine;
import com.sylarix.engine.EngineActivity;

import j2.b_2;
import j2.c_2;
import j2.f_2;
import j2.g_2;
import j2.k_2;
import j2.m_2;
import j2.n_2;

class Updater {

    public Updater() {
    }

    /**
     * Returns true unconditionally.
     */
    public static boolean isAvailable() {
        return true;
    }

    /**
     * Handle for one successful check, handed to native code by check; it holds the state that
     * update, complete, getInstallStatus and destroy work on.
     */
    public static class Info {
        final b_2 appUpdateManager;
        final j2.a_2 info;
        final k2.a_2 listener;
        final boolean verboseLogging;
        /**
         * Holds an engine STATUS_ code, not a Play Core code; it is written by the listener and
         * read by getInstallStatus, both under the Info monitor.
         */
        int installStatus = 0;

        public Info(
                b_2 appUpdateManager, j2.a_2 info, boolean verboseLogging) {
            this.appUpdateManager = appUpdateManager;
            this.info = info;
            this.verboseLogging = verboseLogging;
            // Seeding from info.c means a later listener update carrying the same mapped code is
            // dropped as unchanged.
            installStatus = makeInstallStatus(info.c);
            listener = makeStatusListener();

            // Registering in the constructor means every Info must later be passed to destroy to
            // remove this same listener; add and remove both lock the manager object.
            a_2 managerImpl = (a_2) appUpdateManager;
            synchronized (managerImpl) {
                managerImpl.b.a(listener);
            }
        }

        // Maps Play Core install status codes to the engine's status codes
        private int makeInstallStatus(int androidStatus) {
            // For example, code 2 maps to STATUS_DOWNLOADING (3), and any unlisted code such as 0
            // falls through to STATUS_UNKNOWN (7).
            switch (androidStatus) {
                case 11: return STATUS_DOWNLOADED;
                case 5: return STATUS_FAILED;
                case 6: return STATUS_CANCELED;
                case 2: return STATUS_DOWNLOADING;
                case 1: return STATUS_PENDING;
                case 3: return STATUS_INSTALLING;
                case 4: return STATUS_INSTALLED;
                default: return STATUS_UNKNOWN;
            }
        }

        private k2.a_2 makeStatusListener() {
            // Both onStateUpdate overloads are overridden; the Object one casts and forwards to
            // the typed one.
            return new k2.a_2() {
                public void onStateUpdate(InstallState state) {
                  int code = makeInstallStatus(((k2.b_2) state).a);
                  synchronized (Info.this) {
                      // Repeated updates with an unchanged mapped code return here, so native code
                      // only sees transitions.
                      if (installStatus == code) {
                          return;
                      }
                      // Only the compare and store are locked; the native call runs after the lock
                      // is released.
                      installStatus = code;
                  }
                  // Native code is called directly on the listener's thread here, not through
                  // runOnGLThread.
                  nativeOnChangeUpdateStatus(code);
                }

                @Override
                public void onStateUpdate(Object state) {
                    onStateUpdate((InstallState) state);
                }
            };
        }

        public synchronized int getInstallStatus() {
            return installStatus;
        }

        /**
         * Every failure path reports RESULT_FAILED with a message through onUpdateResult instead
         * of throwing to the caller.
         */
        public void update(long callbackIndex, int androidMode) {
            final EngineActivity activity = Engine.getActivity();
            if (activity == null) {
                onUpdateResult(callbackIndex, RESULT_FAILED, "Null activity");
                return;
            }
            m_2 options;
            // Play Core update types: 0 is flexible, 1 is immediate
            switch (androidMode) {
                // androidMode must be exactly one flag: a mask such as 3 (flexible plus immediate)
                // from check hits the default branch and is reported as Bad mode 3.
                case MODE_IMMEDIATE:
                    options = n_2.a(1);
                    break;
                case MODE_FLEXIBLE:
                    options = n_2.a(0);
                    break;
                default:
                    onUpdateResult(callbackIndex, RESULT_FAILED, "Bad mode " + androidMode);
                    return;
            }

            // The catch covers only exceptions thrown while starting the flow; later failures
            // arrive as an unsuccessful task in the listener.
            try {
                ((a_2) appUpdateManager).b(info, activity, options.a()).addOnCompleteListener(
                        new OnCompleteListener<Integer>() {
                            @Override
                            public void onComplete(Task<Integer> task) {
                                if (task.isSuccessful()) {
                                    int resultCode = task.getResult();
                                    // Android's RESULT_OK is -1, RESULT_CANCELED is 0 and
                                    // RESULT_FIRST_USER is 1; any other code, for example 2, is
                                    // reported as Unknown result: 2.
                                    switch (resultCode) {
                                        case Activity.RESULT_OK:
                                            onUpdateResult(callbackIndex, RESULT_SUCCESS, "");
                                            break;
                                        case Activity.RESULT_CANCELED:
                                            onUpdateResult(callbackIndex, RESULT_CANCELED, "");
                                            break;
                                        case Activity.RESULT_FIRST_USER:
                                            onUpdateResult(callbackIndex, RESULT_FAILED, "Update failed");
                                            break;
                                        default:
                                            onUpdateResult(callbackIndex, RESULT_FAILED, "Unknown result: " + resultCode);
                                            break;
                                    }
                                } else {
                                    onUpdateResult(callbackIndex, RESULT_FAILED, "Task exception: " + task.getException());
                                }
                            }
                        });
            } catch (Exception e) {
                onUpdateResult(callbackIndex, RESULT_FAILED, "Start flow exception: " + e);
            }
        }

        /**
         * Unlike update, needs no activity; the outcome is only whether the task from the
         * manager's a() succeeded.
         */
        public void complete(final long callbackIndex) {
            try {
                ((a_2) appUpdateManager).a().addOnCompleteListener(
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    onUpdateResult(callbackIndex, RESULT_SUCCESS, "");
                                } else {
                                    onUpdateResult(callbackIndex, RESULT_FAILED, "Task exception: " + task.getException());
                                }
                            }
                        });
            } catch (Exception e) {
                onUpdateResult(callbackIndex, RESULT_FAILED, "Start flow exception: " + e);
            }
        }

        /**
         * Removes the listener added in the constructor, under the same manager lock used for the
         * add.
         */
        public void destroy() {
            a_2 managerImpl = (a_2) appUpdateManager;
            synchronized (managerImpl) {
                managerImpl.b.b(listener);
            }
        }

    } // Info

    /**
     * Engine-side status values produced by makeInstallStatus; they are numbered differently from
     * the Play Core codes they map from.
     */
    static final int STATUS_DOWNLOADED = 0;
    static final int STATUS_FAILED = 1;
    static final int STATUS_CANCELED = 2;
    static final int STATUS_DOWNLOADING = 3;
    static final int STATUS_PENDING = 4;
    static final int STATUS_INSTALLING = 5;
    static final int STATUS_INSTALLED = 6;
    static final int STATUS_UNKNOWN = 7;

    static final int RESULT_SUCCESS = 0;
    static final int RESULT_FAILED = 1;
    static final int RESULT_CANCELED = 2;

    /**
     * Bit flags: check ORs MODE_FLEXIBLE and MODE_IMMEDIATE into one mask (at most 3),
     * MODE_IN_PROGRESS (4) is reported alone, and update accepts only a single flag.
     */
    static final int MODE_NONE = 0;
    static final int MODE_FLEXIBLE = 1;
    static final int MODE_IMMEDIATE = 2;
    static final int MODE_IN_PROGRESS = 4;

    /**
     * Each outcome is reported through onCheckResult with the same callbackIndex; verboseLogging
     * is only passed on to the Info.
     */
    public static void check(final long callbackIndex, final boolean verboseLogging) {
        final Context context = Engine.getContext();
        f_2 component;
        // c_2.a is created at most once under the c_2 class lock, so concurrent checks reuse the
        // same instance.
        synchronized (c_2.class)
        {
            if (c_2.a == null) {
                Context applicationContext = context.getApplicationContext();
                // Uses the application context when there is one, and falls back to the given
                // context when getApplicationContext returns null.
                Context appContext = applicationContext == null ? context : applicationContext;
                c_2.a = new f_2(new j_2(appContext, false));
            }
            component = c_2.a;
        }

        final b_2 appUpdateManager = (b_2) component.a.zza();

        // Request the update info from the Play Store service
        a_2 managerImpl = (a_2) appUpdateManager;
        String packageName = managerImpl.c.getPackageName();
        k_2 updateService = managerImpl.a;
        o_2 serviceConnection = updateService.a;
        p_2 infoTask;
        // Without a connection no request is posted: the task fails right away with
        // InstallException(-9), and the error is logged only when PlayCore logging at ERROR is
        // enabled.
        if (serviceConnection == null) {
            C_2 logger = k_2.e;
            if (Log.isLoggable("PlayCore", Log.ERROR)) {
                Log.e("PlayCore", C_2.j(logger.c, "onError(%d)", new Object[]{-9}));
            }
            infoTask = h.d(new InstallException(-9));
        } else {
            k_2.e.h("requestUpdateInfo(%s)", new Object[]{packageName});
            I1.f_2 taskSource = new I1.f_2();
            g_2 request = new g_2(updateService, taskSource, packageName, taskSource);
            // The request is posted through serviceConnection.a(), and infoTask is taken from
            // taskSource, so the result arrives later in the listener below.
            serviceConnection.a().post(new g_2(serviceConnection, taskSource, taskSource, request, 2));
            infoTask = taskSource.a;
        }

        infoTask.addOnCompleteListener(new OnCompleteListener<j2.a_2>() {
            @Override
            public void onComplete(Task<j2.a_2> task) {
                if (task.isSuccessful()) {
                    j2.a_2 info = task.getResult();
                    int availability;
                    // Play Core availability: 1 not available, 2 available, 3 developer-triggered update in progress
                    switch (info.b) {
                        // If both flows are allowed, the mask is 0|1|2 = 3; with only immediate it
                        // is 2; with neither it stays MODE_NONE (0), yet an Info is still created
                        // below.
                        case 2:
                            availability = MODE_NONE;
                            if (info.a(n_2.a(0).a()) != null) {
                                availability |= MODE_FLEXIBLE;
                            }
                            if (info.a(n_2.a(1).a()) != null) {
                                availability |= MODE_IMMEDIATE;
                            }
                            break;
                        // An update already in progress reports MODE_IN_PROGRESS without probing
                        // either flow type.
                        case 3:
                            availability = MODE_IN_PROGRESS;
                            break;
                        case 1:
                            // Unavailable and unrecognised codes return build 0 and no Info, with
                            // the reason in error.
                            onCheckResult(callbackIndex, MODE_NONE, 0, null, "Update unavailable");
                            return;
                        default:
                            onCheckResult(callbackIndex, MODE_NONE, 0, null, "Result code: " + info.b);
                            return;
                    }
                    // Each successful check builds a new Info and so registers another listener;
                    // the build value passed is info.a.
                    onCheckResult(callbackIndex, availability, info.a, new Info(appUpdateManager, info, verboseLogging), null);
                } else {
                    onCheckResult(callbackIndex, MODE_NONE, 0, null, task.getException().toString());
                }
            }
        });
    }

    /**
     * Posting through Engine.runOnGLThread makes the native check callback run on the GL thread
     * instead of the task listener's thread.
     */
    private static void onCheckResult(final long callbackIndex, final int modes, final int build, final Info info, final String error) {
        Engine.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnCheckResult(callbackIndex, modes, build, info, error);
            }
        });
    }

    private static void onUpdateResult(final long callbackIndex, final int result, final String error) {
        Engine.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnUpdateResult(callbackIndex, result, error);
            }
        });
    }

    /**
     * In every call made here, info is null exactly when error is non-null.
     */
    public static native void nativeOnCheckResult(long callbackIndex, int modes, int build, Info info, String error);
    public static native void nativeOnUpdateResult(long callbackIndex, int result, String error);
    public static native void nativeOnChangeUpdateStatus(int installStatus);
}
