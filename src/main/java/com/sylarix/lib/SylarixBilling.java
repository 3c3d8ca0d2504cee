package com.sylarix.lib;

/**
 * The game's billing front. This build sells through Google Play, whose purchases AppsFlyer
 * validates with R.string.google_key.
 */
public class SylarixBilling {
    public static final int STORE_GOOGLE_PLAY = 1;

    public static int getStoreType() {
        return STORE_GOOGLE_PLAY;
    }
}
