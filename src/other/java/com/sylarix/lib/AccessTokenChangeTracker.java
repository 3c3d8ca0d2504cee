/*
 * Reacts to Facebook SDK access-token changes on the GL thread. A logout clears cached user info
 * and notifies native code, while a token replacement clears the info and, when reading is
 * allowed, requests the user again.
 */
package com.sylarix.lib;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;

import android.util.Log;

class AccessTokenChangeTracker extends AccessTokenTracker {
    final SylarixFacebook facebook;
    AccessTokenChangeTracker(SylarixFacebook facebook){ this.facebook = facebook; }
    @Override
    protected void onCurrentAccessTokenChanged(final AccessToken oldAccessToken, final AccessToken currentAccessToken) {
        // The tokens are captured as finals and handled on the GL thread, where SylarixFacebook's
        // static state is used.
        Sylarix.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                SylarixFacebook.checkGlThread();
                // Logout means a previous token existed and none remains. Any other non-null token
                // that is a different object counts as a change; the comparison is by reference,
                // not by content.
                if (oldAccessToken!=null && currentAccessToken==null){
                    Log.d("SylarixFacebook", "FB logged out");
                    SylarixFacebook.clearUserInfo();
                    SylarixFacebook.nativeOnLogout();
                }else if (currentAccessToken!=null && oldAccessToken!=currentAccessToken) {
                    // Token changed (different from logged out)
                    // so we reload user info
                    Log.d("SylarixFacebook", "FB change token");
                    SylarixFacebook.clearUserInfo();
                    // Without read access the user info stays cleared after a token change.
                    if (SylarixFacebook.canRead()) {
                        SylarixFacebook.requestUser();
                    }
                }
            }
        });
    }
}
