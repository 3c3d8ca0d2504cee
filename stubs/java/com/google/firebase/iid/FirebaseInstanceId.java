package com.google.firebase.iid;

import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the push client's instance id. The push server is not rebuilt, so this
 * installation's token is made here, once a process.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String mToken = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        Log.i("FirebaseInstanceId", "token " + mToken);
        return mToken;
    }
}
