package com.sylarix.homescapes;

import android.os.Bundle;

import com.sylarix.lib.SylarixActivity;

/**
 * The game's activity. Once created it binds the save writer and hands AppsFlyer the running
 * game; once up it closes the launcher.
 */
public class MainActivity extends SylarixActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SaveWriter.bind(this);
        AppsflyerWrapper.onCreate(getApplication());
    }

    @Override
    public void onResume() {
        super.onResume();
        LauncherActivity.postponedFinish();
    }
}
