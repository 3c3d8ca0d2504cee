package com.tune;

/**
 * Stand-in for the Tune SDK's deferred deep-link listener.
 */
public interface TuneDeeplinkListener {
    void didReceiveDeeplink(String deeplink);
    void didFailDeeplink(String error);
}
