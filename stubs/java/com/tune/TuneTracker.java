package com.tune;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the Tune SDK's install-referrer receiver: it logs the referrer it gets.
 */
public class TuneTracker extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Tune", "referrer " + intent.getStringExtra("referrer"));
    }
}
