package com.sylarix.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hands the store's install-referrer broadcast to the attribution tracker. */
public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MATWrapper.onBroadcastReceive(context, intent);
    }
}
