package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

/**
 * Stand-in for the push client's message: a holds the delivered extras, b the data map, built
 * once by whoever reads it first.
 */
public final class RemoteMessage {
    public Bundle a;
    public Map<String, String> b;

    public RemoteMessage(Bundle extras) {
        a = extras;
    }
}
