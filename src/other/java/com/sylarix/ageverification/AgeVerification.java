/*
 * Connects native code to Play Age Signals in two phases. checkRegionSupported asks for the user's
 * access status and reports a region result through checkRegionSupportedFinished.
 * requestAgeVerification turns an access status into a verification outcome reported through
 * requestAgeVerificationRequestFinished. AgeSignalsDelegate starts the asynchronous tasks, and
 * their listeners (lambdas or AgeSignalsCallback instances, whose kind picks the failure handler)
 * lead back into the delegate's handlers. The phases share pendingAgeSignalsStatus: a successful
 * region check caches the status and the next request consumes it instead of asking again.
 * setMockConfig can install a fake manager that replaces the real one, and errors are reported
 * through the native callbacks rather than thrown.
 */
package com.sylarix.ageverification;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.google.android.play.agesignals.AgeSignalsException;
import com.sylarix.engine.Engine;
import com.sylarix.engine.EngineActivity;
import com.sylarix.engine.Logger;

import java.util.concurrent.atomic.AtomicReference;

import unnamed.b62;
import unnamed.d12;
import unnamed.i42;
import unnamed.l52;
import unnamed.m21;
import unnamed.qy0;
import unnamed.r20;
import unnamed.uw0;
import unnamed.uy1;
import unnamed.w3;
import unnamed.wl0;
import unnamed.x3;

/**
 * Bridge between native code and the Play Age Signals API, including a QA mock
 * of the age signals manager.
 */
public final class AgeVerification implements AgeVerificationConstants {

    /**
     * Access status from the last successful region check, or null. checkRegionSupported clears
     * it, onCheckRegionSupportedSuccess sets it, and startRequest takes it with getAndSet(null),
     * so a cached value serves at most one request. A null status is stored as null too, so a
     * region check that found no signals leaves nothing to reuse and the request asks again.
     */
    private static final AtomicReference<Integer> pendingAgeSignalsStatus = new AtomicReference<>();
    /**
     * Volatile so a value set by enableVerboseLogging on one thread is seen by code running on
     * other threads before it logs.
     */
    private static volatile boolean isVerboseLogEnabled;

    /**
     * Fake manager installed by setMockConfig. When it is non-null, createAgeSignalsManager
     * returns it and checkRegionSupported skips Play; mockDescription holds the text of its
     * settings, used to log changes and to tag verbose log lines.
     */
    private static volatile x3 mockAgeSignalsManager;
    private static volatile String mockDescription;

    private AgeVerification() {
        // Static-only utility class.
    }

    public static void enableVerboseLogging(boolean enabled) {
        isVerboseLogEnabled = enabled;
    }

    public static boolean isVerboseLogging() {
        return isVerboseLogEnabled;
    }

    /**
     * Exposes the shared cache object itself, so callers can read or clear the pending status
     * directly.
     */
    public static AtomicReference<Integer> getPendingAgeSignalsStatus() {
        return pendingAgeSignalsStatus;
    }

    /**
     * Both entry points gate on API level 23 (Android 6.0); below it the region check reports 2
     * and the request reports 4 without creating any manager.
     */
    public static boolean isAgeSignalsSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static int getPlatformBackend() {
        return 2;
    }

    /**
     * Clearing the cache first means a status from an earlier check cannot be reused after this
     * check fails or takes the mock path.
     */
    public static void checkRegionSupported(int targetAgeGroup) {
        // Reset pending status; the region check stores the fresh one on success.
        pendingAgeSignalsStatus.set(null);

        if (!isAgeSignalsSupported()) {
            if (isVerboseLogEnabled) {
                Logger.logWarning("[AgeVerification] Age Signals API is only available on Android 6.0+");
            }
            checkRegionSupportedFinished(2, "API not supported on this Android version");
            return;
        }

        // QA cheat: if mock manager is set, report supported without hitting Play.
        if (mockAgeSignalsManager != null) {
            // With a mock active the cache stays null, so the following request still runs a full
            // access-status task, against the fake manager.
            Logger.logWarning("[AgeVerification] QA cheat: FakeAgeSignalsManager enabled, reporting region as supported");
            checkRegionSupportedFinished(0, "QA cheat: FakeAgeSignalsManager enabled");
            return;
        }

        // Results arrive later through AgeSignalsCallback, so this method usually returns before
        // anything is reported.
        AgeSignalsDelegate.runRegionCheck();
    }

    /**
     * The target age group and method are carried through unchanged to AgeClassification once an
     * age signals result arrives.
     */
    public static void requestAgeVerification(
            int targetAgeGroup,
            int targetConfigAgeVerificationMethod,
            int ageGroupOtherMethodTimestamp
    ) {
        if (!isAgeSignalsSupported()) {
            if (isVerboseLogEnabled) {
                Logger.logWarning("[AgeVerification] Age Signals API is only available on Android 6.0+");
            }
            finishAgeVerification(4, "API not supported on this Android version");
            return;
        }

        AgeSignalsDelegate.startRequest(targetAgeGroup, targetConfigAgeVerificationMethod);
    }

    /**
     * Returns the mock if one is set, otherwise a new real manager on each call.
     */
    public static x3 getAgeSignalsManager() {
        return createAgeSignalsManager();
    }

    /**
     * Each negative argument means absent and becomes null via boxedOrNull; for example ageLower
     * -1 yields a fake result with a null lower bound, which processAgeSignalsResult turns back
     * into -1. Calling with enabled false removes the mock and its description.
     */
    public static void setMockConfig(
            boolean enabled,
            int accessStatus,
            int accessErrorCode,
            int ageLower,
            int ageUpper,
            int verificationSource,
            int significantChangeStatus,
            int signalsErrorCode
    ) {
        if (!enabled) {
            if (mockAgeSignalsManager != null) {
                Logger.logWarning("[AgeVerification] QA cheat: FakeAgeSignalsManager disabled, using real AgeSignalsManager");
            }
            mockAgeSignalsManager = null;
            mockDescription = null;
            return;
        }

        uw0 fakeManager = new uw0();

        // A non-zero accessErrorCode wins over accessStatus: the fake carries an
        // AgeSignalsException built from that code and no access result.
        if (accessErrorCode != 0) {
            fakeManager.d = new AgeSignalsException(accessErrorCode);
            fakeManager.e = null;
        } else {
            Integer accessValue = boxedOrNull(accessStatus);
            i42 accessResult = new i42(accessValue);
            fakeManager.d = null;
            fakeManager.e = accessResult;
        }

        // Likewise a non-zero signalsErrorCode replaces the age range with an AgeSignalsException,
        // independently of the access settings above.
        if (signalsErrorCode != 0) {
            fakeManager.a = new AgeSignalsException(signalsErrorCode);
            fakeManager.c = null;
        } else {
            Integer low = boxedOrNull(ageLower);
            Integer high = boxedOrNull(ageUpper);
            Integer source = boxedOrNull(verificationSource);
            Integer change = boxedOrNull(significantChangeStatus);
            l52 signalsResult = new l52(source, low, high, null, change, null);
            fakeManager.a = null;
            fakeManager.c = signalsResult;
        }

        // Uses the same text helpers as the logs, so an accessStatus of 1 prints as SHARED and a
        // negative one as null, while error codes and bounds print as raw integers.
        String desc = "accessStatus=" + AgeSignalsDelegate.describeAgeSignalsStatus(boxedOrNull(accessStatus))
            + ", accessErrorCode=" + accessErrorCode
            + ", ageLower=" + ageLower
            + ", ageUpper=" + ageUpper
            + ", ageRangeSource=" + AgeSignalsDelegate.describeAgeRangeSource(boxedOrNull(verificationSource))
            + ", significantChangeStatus=" + AgeSignalsDelegate.describeSignificantChangeStatus(boxedOrNull(significantChangeStatus))
            + ", signalsErrorCode=" + signalsErrorCode;
        // Logging only when the text changes stops repeated calls with identical settings from
        // adding a warning each time.
        if (!desc.equals(mockDescription)) {
            Logger.logWarning("[AgeVerification] QA cheat: FakeAgeSignalsManager enabled: " + desc);
        }
        // The description is written before the mock, so a thread that sees the new mock in
        // createAgeSignalsManager also sees a description at least that new.
        mockDescription = desc;
        mockAgeSignalsManager = fakeManager;
    }

    /**
     * Negative values mean absent: -1 becomes null, while 0 stays 0.
     */
    private static Integer boxedOrNull(int v) {
        return v < 0 ? null : v;
    }

    /**
     * Reads the volatile mock once into a local so the null check and the returned value agree
     * even if setMockConfig runs concurrently; otherwise builds a new real manager from the
     * engine's Context.
     */
    private static x3 createAgeSignalsManager() {
        x3 mock = mockAgeSignalsManager;
        if (mock != null) {
            if (isVerboseLogEnabled) {
                Logger.logWarning("[AgeVerification] Using FakeAgeSignalsManager (QA cheat): " + mockDescription);
            }
            return mock;
        }
        Context context = Engine.getContext();
        return new qy0(8, new uy1(context));
    }

    // ------------------------------------------------------------------------
    // Native callbacks:
    //   checkRegionSupportedFinished
    //   requestAgeVerificationRequestFinished
    // ------------------------------------------------------------------------

    private static native void checkRegionSupportedFinished(int status, String description);

    /**
     * Public forwarder to the native region callback, used by AgeSignalsDelegate for every region
     * outcome.
     */
    public static void reportRegionSupportResult(int status, String description) {
        checkRegionSupportedFinished(status, description);
    }

    private static void finishAgeVerification(int status, String description) {
        finishAgeVerification(status, description, null);
    }

    /**
     * Every request outcome passes through here; the two-argument form passes a null verification
     * method.
     */
    private static void finishAgeVerification(int status, String description, String verificationMethod) {
        requestAgeVerificationRequestFinished(status, description, verificationMethod);
    }

    /**
     * Implemented in native code; receives the final status, a description and the method string,
     * which is null unless a known age range source was returned.
     */
    private static native void requestAgeVerificationRequestFinished(int status, String description, String verificationMethod);

    public static void reportAgeVerificationStatus(int status, String description) {
        finishAgeVerification(status, description);
    }

    /**
     * Used only for a completed age signals result, the one case where a verification method may
     * be known.
     */
    public static void reportAgeVerificationDetails(int status, String description, String verificationMethod) {
        finishAgeVerification(status, description, verificationMethod);
    }

    // ------------------------------------------------------------------------
    // AgeSignalsDelegate: Play Age Signals requests and result handling.
    // ------------------------------------------------------------------------

    @TargetApi(Build.VERSION_CODES.M)
    public static final class AgeSignalsDelegate {

        private AgeSignalsDelegate() {
            // Static-only holder.
        }

        /**
         * Runs the real access-status request for the region check. A missing or destroyed
         * Activity reports 4, and anything thrown while creating the manager or setting up the
         * task also reports 4 with its message, or Unknown error when the message is null.
         */
        public static void runRegionCheck() {
            try {
                EngineActivity activity = Engine.getActivity();
                if (activity == null || activity.isDestroyed()) {
                    if (AgeVerification.isVerboseLogging()) {
                        Logger.logWarning("[AgeVerification] Unable to request age signals access: no current Activity");
                    }
                    AgeVerification.reportRegionSupportResult(4, "No current Activity");
                    return;
                }

                x3 manager = AgeVerification.getAgeSignalsManager();
                if (manager == null) {
                    if (AgeVerification.isVerboseLogging()) {
                        Logger.logWarning("[AgeVerification] Unable to create AgeSignalsManager");
                    }
                    AgeVerification.reportRegionSupportResult(4, "Unable to create AgeSignalsManager");
                    return;
                }

                // The AgeSignalsCallback passed to f only ever reaches
                // onCheckRegionSupportedSuccess, because onSuccess ignores kind; kind 2 on the one
                // passed to o selects onCheckRegionSupportedFailure.
                b62 task = manager.i(new d12(activity));
                task.f(m21.a, new AgeSignalsCallback(1));
                task.o(new AgeSignalsCallback(2));
            } catch (Throwable e) {
                String message = e.getMessage() != null
                    ? e.getMessage()
                    : "Unknown error";
                if (AgeVerification.isVerboseLogging()) {
                    Logger.logError("[AgeVerification] Error requesting Age Signals: " + message);
                }
                AgeVerification.reportRegionSupportResult(4, message);
            }
        }

        /**
         * The manager is created before the cache is read, so a null manager reports 3 without
         * consuming a cached status.
         */
        public static void startRequest(int targetAgeGroup, int targetConfigAgeVerificationMethod) {
            try {
                x3 manager = AgeVerification.getAgeSignalsManager();
                if (manager == null) {
                    if (AgeVerification.isVerboseLogging()) {
                        Logger.logWarning("[AgeVerification] Unable to create AgeSignalsManager");
                    }
                    AgeVerification.reportAgeVerificationStatus(3, "Unable to create AgeSignalsManager");
                    return;
                }

                // Reuse the access status cached by the last region check
                // instead of requesting it again.
                Integer cachedStatus = pendingAgeSignalsStatus.getAndSet(null);

                // The cached path needs no Activity; for example, a region check that stored 1
                // leads straight to the age signals request in processAccessStatus.
                if (cachedStatus != null) {
                    if (AgeVerification.isVerboseLogging()) {
                        Logger.logInfo("[AgeVerification] Reusing cached Age Signals access status: " + cachedStatus);
                    }
                    processAccessStatus(
                        manager,
                        cachedStatus,
                        targetAgeGroup,
                        targetConfigAgeVerificationMethod
                    );
                    return;
                }

                // No cached status - run the full access-status request.
                EngineActivity activity = Engine.getActivity();
                // Only the uncached path checks for a live Activity, because only it starts an
                // access task here.
                if (activity == null || activity.isDestroyed()) {
                    if (AgeVerification.isVerboseLogging()) {
                        Logger.logWarning("[AgeVerification] Unable to request age signals access: no current Activity");
                    }
                    AgeVerification.reportAgeVerificationStatus(3, "No current Activity");
                    return;
                }

                b62 task = manager.i(new d12(activity));
                // Anything thrown while handling the access result, such as a failed cast or an
                // error from processAccessStatus, is caught here and reported as 3 instead of
                // escaping the listener.
                wl0 listener = result -> {
                    try {
                        Integer ageSignalsStatus = ((i42) result).a;
                        processAccessStatus(
                            manager,
                            ageSignalsStatus,
                            targetAgeGroup,
                            targetConfigAgeVerificationMethod
                        );
                    } catch (Throwable e) {
                        String msg = e.getMessage() != null
                            ? e.getMessage()
                            : "Unknown error";
                        if (AgeVerification.isVerboseLogging()) {
                            Logger.logError("[AgeVerification] Error processing access result: " + msg);
                        }
                        AgeVerification.reportAgeVerificationStatus(3, msg);
                    }
                };
                task.f(m21.a, listener);
                // Kind 3 has no case of its own and falls through to onAccessRequestFailure.
                task.o(new AgeSignalsCallback(3));
            } catch (Throwable e) {
                // Covers errors thrown while building the task or attaching listeners; failures of
                // the task itself go to onAccessRequestFailure instead.
                String message = e.getMessage() != null
                    ? e.getMessage()
                    : "Unknown error";
                if (AgeVerification.isVerboseLogging()) {
                    Logger.logError("[AgeVerification] Error requesting Age Signals: " + message);
                }
                AgeVerification.reportAgeVerificationStatus(3, message);
            }
        }

        // Success handler of the region check (AgeSignalsCallback#onSuccess).
        public static void onCheckRegionSupportedSuccess(w3 result) {
            // The status is cached before it is checked, so even a null status overwrites the
            // cache, which startRequest treats the same as no cache.
            Integer ageSignalsStatus = ((i42) result).a;
            pendingAgeSignalsStatus.set(ageSignalsStatus);

            // A null status reports 1, the same region value as NOT_SHARED.
            if (ageSignalsStatus == null) {
                if (AgeVerification.isVerboseLogging()) {
                    Logger.logInfo("[AgeVerification] ageSignalsStatus is null: no age signals for this user/region");
                }
                AgeVerification.reportRegionSupportResult(1, "ageSignalsStatus is null");
                return;
            }

            if (AgeVerification.isVerboseLogging()) {
                Logger.logInfo("[AgeVerification] Age Signals access status: " + getAgeSignalsStatusDescription(ageSignalsStatus));
            }

            // SHARED (1) and VERIFICATION_REQUIRED (3) both give 0, NOT_SHARED (2) gives 1, and
            // anything else, including 0 (UNSPECIFIED), gives 4. For example, status 3 reports 0
            // with the description ageSignalsStatus: VERIFICATION_REQUIRED.
            int regionStatus;
            switch (ageSignalsStatus) {
            case 1: regionStatus = 0; break;
            case 2: regionStatus = 1; break;
            case 3: regionStatus = 0; break;
            default:
                if (AgeVerification.isVerboseLogging()) {
                    Logger.logWarning("[AgeVerification] Unknown ageSignalsStatus: " + ageSignalsStatus);
                }
                regionStatus = 4;
                break;
            }

            AgeVerification.reportRegionSupportResult(
                regionStatus,
                "ageSignalsStatus: " + getAgeSignalsStatusDescription(ageSignalsStatus)
            );
        }

        // Failure handler of the region check (AgeSignalsCallback kind 2).
        public static void onCheckRegionSupportedFailure(Exception e) {
            // Region failures report 4 with the exception message, falling back to Unknown error
            // when it is null.
            String message = e.getMessage() != null
                ? e.getMessage()
                : "Unknown error";
            if (AgeVerification.isVerboseLogging()) {
                Logger.logWarning("[AgeVerification] Age Signals access request failed: " + message);
            }
            AgeVerification.reportRegionSupportResult(4, message);
        }

        // Failure handler of the age signals request (AgeSignalsCallback kind 0).
        public static void onAgeSignalsRequestFailure(Exception e) {
            // Both request-phase failure handlers report 3 with the message and differ only in
            // their log text.
            String message = e.getMessage() != null
                ? e.getMessage()
                : "Unknown error";
            if (AgeVerification.isVerboseLogging()) {
                Logger.logWarning("[AgeVerification] Age Signals request failed: " + message);
            }
            AgeVerification.reportAgeVerificationStatus(3, message);
        }

        // Failure handler of the access status request (other AgeSignalsCallback kinds).
        public static void onAccessRequestFailure(Exception e) {
            // Reached for every kind other than 0 and 2, so kind 3 from startRequest lands here.
            String message = e.getMessage() != null
                ? e.getMessage()
                : "Unknown error";
            if (AgeVerification.isVerboseLogging()) {
                Logger.logWarning("[AgeVerification] Age Signals access request failed: " + message);
            }
            AgeVerification.reportAgeVerificationStatus(3, message);
        }

        /**
         * SHARED starts the age signals task, and every other case reports at once: null reports
         * 5, NOT_SHARED reports 2, and VERIFICATION_REQUIRED and unknown values both report 7, the
         * unknown case with the raw number, e.g. Unknown ageSignalsStatus: 9.
         */
        private static void processAccessStatus(
                x3 manager,
                Integer ageSignalsStatus,
                int targetAgeGroup,
                int targetConfigAgeVerificationMethod
        ) {
            if (ageSignalsStatus == null) {
                if (AgeVerification.isVerboseLogging()) {
                    Logger.logInfo("[AgeVerification] ageSignalsStatus is null: no age signals for this user/region");
                }
                AgeVerification.reportAgeVerificationStatus(5, "ageSignalsStatus is null");
                return;
            }

            switch (ageSignalsStatus) {
            case 1: // SHARED
                // The listener hands the result, with the caller's target group and method, to
                // processAgeSignalsResult, and reports 3 with the message if that throws.
                b62 task = manager.g(new r20(14));
                wl0 listener = result -> {
                    try {
                        processAgeSignalsResult((l52) result, targetAgeGroup, targetConfigAgeVerificationMethod);
                    } catch (Throwable e) {
                        String message = e.getMessage() != null
                            ? e.getMessage()
                            : "Unknown error";
                        if (AgeVerification.isVerboseLogging()) {
                            Logger.logError("[AgeVerification] Error processing Age Signals result: " + message);
                        }
                        AgeVerification.reportAgeVerificationStatus(3, message);
                    }
                };
                task.f(m21.a, listener);
                // Kind 0 routes failures of the age signals request to onAgeSignalsRequestFailure.
                task.o(new AgeSignalsCallback(0));
                break;
            case 2: // NOT_SHARED
                if (AgeVerification.isVerboseLogging()) {
                    Logger.logInfo("[AgeVerification] Age signals not shared (declined or sharing disabled)");
                }
                AgeVerification.reportAgeVerificationStatus(2, "Age signals not shared");
                break;
            case 3: // VERIFICATION_REQUIRED
                if (AgeVerification.isVerboseLogging()) {
                    Logger.logInfo("[AgeVerification] Age verification required: user must resolve status in Play Store");
                }
                AgeVerification.reportAgeVerificationStatus(
                    7,
                    "Age verification required (visit Play Store to resolve)"
                );
                break;
            default:
                if (AgeVerification.isVerboseLogging()) {
                    Logger.logWarning("[AgeVerification] Unknown ageSignalsStatus: " + ageSignalsStatus);
                }
                AgeVerification.reportAgeVerificationStatus(7, "Unknown ageSignalsStatus: " + ageSignalsStatus);
                break;
            }
        }

        /**
         * A DECLINED significant change (3) ends the request with 6 before the range is read.
         * Otherwise null bounds become -1, the lower bound alone decides the status through
         * AgeClassification.fromLowerBound, and the upper bound only appears in logs and details.
         */
        private static void processAgeSignalsResult(
                l52 signalsResult,
                int targetAgeGroup,
                int targetConfigAgeVerificationMethod
        ) {
            Integer significantChange = signalsResult.e;
            if (significantChange != null && significantChange == 3) { // DECLINED
                if (AgeVerification.isVerboseLogging()) {
                    Logger.logInfo("[AgeVerification] significantChangeStatus is DECLINED");
                }
                AgeVerification.reportAgeVerificationStatus(6, "Significant change declined by parent");
                return;
            }

            Integer ageRangeSource = signalsResult.a;
            Integer ageLower = signalsResult.b;
            Integer ageUpper = signalsResult.c;
            int lowerBound = ageLower != null ? ageLower : -1;
            int upperBound = ageUpper != null ? ageUpper : -1;

            if (AgeVerification.isVerboseLogging()) {
                Logger.logInfo("[AgeVerification] Age Signals request completed: "
                    + "source=" + getAgeRangeSourceDescription(ageRangeSource) + ", "
                    + "ageLower=" + lowerBound + ", "
                    + "ageUpper=" + upperBound + ", "
                    + "significantChangeStatus=" + getSignificantChangeStatusDescription(significantChange)
                );
            }

            // Example: source 2, lower 13, upper 15 gives details Source: TIER_B (parent/guardian
            // managed), ageLower: 13, ageUpper: 15 and method guardian-declared.
            String details = "Source: " + getAgeRangeSourceDescription(ageRangeSource) + ", ageLower: " + lowerBound + ", ageUpper: " + upperBound;

            int status = AgeClassification.fromLowerBound(targetAgeGroup, targetConfigAgeVerificationMethod, lowerBound);
            String verificationMethod = methodFromAgeRangeSource(ageRangeSource);
            AgeVerification.reportAgeVerificationDetails(status, details, verificationMethod);
        }

        /**
         * Sources 1 to 4 map to method names passed to native code; null or any other value gives
         * null, the same as a report without a method.
         */
        private static String methodFromAgeRangeSource(Integer ageRangeSource) {
            if (ageRangeSource == null) { return null; }
            switch (ageRangeSource.intValue()) {
            case 1: return "self-declared";
            case 2: return "guardian-declared";
            case 3: return "checked-by-other-method";
            case 4: return "government-id-checked";
            default: return null;
            }
        }

        /**
         * The description helpers check null first because switching on a null Integer would throw
         * while unboxing; unknown values print with their number, e.g. Unknown (7).
         */
        private static String getAgeRangeSourceDescription(Integer source) {
            if (source == null) { return "null"; }
            switch (source) {
            case 1: return "TIER_A (self-declared)";
            case 2: return "TIER_B (parent/guardian managed)";
            case 3: return "TIER_C (assessed: card/email/selfie/ID)";
            case 4: return "TIER_D (verified: government ID + selfie/Digital ID)";
            default: return "Unknown (" + source + ")";
            }
        }

        /**
         * Only this helper names 0, as UNSPECIFIED; the source and significant-change helpers
         * print 0 as Unknown (0).
         */
        private static String getAgeSignalsStatusDescription(Integer status) {
            if (status == null) { return "null"; }
            switch (status) {
            case 1: return "SHARED";
            case 2: return "NOT_SHARED";
            case 3: return "VERIFICATION_REQUIRED";
            case 0: return "UNSPECIFIED";
            default: return "Unknown (" + status + ")";
            }
        }

        private static String getSignificantChangeStatusDescription(Integer status) {
            if (status == null) { return "null"; }
            switch (status) {
            case 1: return "APPROVED";
            case 2: return "PENDING";
            case 3: return "DECLINED";
            default: return "Unknown (" + status + ")";
            }
        }

        /**
         * Public forwarders to the private helpers; setMockConfig uses them to build its
         * description, so mock settings and delegate logs share the same text.
         */
        public static String describeAgeRangeSource(Integer source) { return getAgeRangeSourceDescription(source); }
        public static String describeAgeSignalsStatus(Integer status) { return getAgeSignalsStatusDescription(status); }
        public static String describeSignificantChangeStatus(Integer status) { return getSignificantChangeStatusDescription(status); }
    }
}
