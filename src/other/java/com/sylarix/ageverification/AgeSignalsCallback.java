package com.sylarix.ageverification;

import unnamed.sl0;
import unnamed.w3;
import unnamed.wl0;

/**
 * Shared listener for Play Age Signals tasks. Success always goes to the
 * region-check handler; {@code kind} selects the failure handler.
 */
public final class AgeSignalsCallback implements sl0, wl0 {

    /**
     * Kind 0, kind 2 and any other value each select a different failure handler; onSuccess
     * ignores the kind.
     */
    public final int kind;

    public AgeSignalsCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onFailure(Exception e) {
        switch (kind) {
        case 0:
            AgeVerification.AgeSignalsDelegate.onAgeSignalsRequestFailure(e);
            return;
        case 2:
            AgeVerification.AgeSignalsDelegate.onCheckRegionSupportedFailure(e);
            return;
        default:
            AgeVerification.AgeSignalsDelegate.onAccessRequestFailure(e);
            return;
        }
    }

    /**
     * Every instance sends success to the region-check handler, so only the region check may
     * register one as a result listener.
     */
    @Override
    public void onSuccess(Object result) {
        AgeVerification.AgeSignalsDelegate.onCheckRegionSupportedSuccess((w3) result);
    }
}
