package com.sylarix.lib;

import android.content.Intent;
import android.os.Bundle;

import com.sylarix.engine.EngineActivity;
import com.sylarix.engine.ProcessStateSummary;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The library's name for the game activity. It tracks whether the game is visible, and counts a
 * dialog that holds the focus without pausing the game as the game's own focus. A tapped
 * notification, which NotificationReceiver put into the launch intent, is handed to the engine.
 */
public class SylarixActivity extends EngineActivity implements SylarixDialog.OnFocusListener {
    public volatile boolean isVisible = false;
    private volatile boolean mDialogFocused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onNotificationTapped(getIntent(), true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onNotificationTapped(intent, false);
    }

    private static void onNotificationTapped(Intent intent, final boolean launchedNow) {
        String info = intent.getStringExtra(NotificationReceiver.INTENT_KEY);
        if (info == null) {
            return;
        }
        try {
            final JSONObject data = new JSONObject(info);
            data.put("tap", true);
            final int source = "push".equals(data.optString("type")) ? 1 : 0;
            final String payload = data.optString("payload");
            Sylarix.runOnGLThread(new Runnable() {
                public void run() { Sylarix.nativeOnNotificationReceived(source, launchedNow ? 1 : 0, payload, data); }
            });
        } catch (JSONException e) {
            Logger.logError("Tapped notification: " + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    protected void onPause() {
        isVisible = false;
        super.onPause();
    }

    @Override
    public void onDialogFocusChanged(boolean hasFocus) {
        mDialogFocused = hasFocus;
        if (hasFocus) {
            ProcessStateSummary.update(ProcessStateSummary.STATE_FOCUSED, 0);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus || mDialogFocused);
    }
}
