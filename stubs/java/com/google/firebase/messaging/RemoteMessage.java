package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

/**
 * Stand-in for the push client's message: bundle holds the delivered extras, data the data map,
 * built once by whoever reads it first.
 */
public final class RemoteMessage {
    public Bundle bundle;
    public Map<String, String> data;

    public RemoteMessage(Bundle extras) {
        bundle = extras;
    }
}
