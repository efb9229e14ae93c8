// Stand-in for Firebase Cloud Messaging's message (the Firebase SDK is not served on Maven Central).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        for (String key : extras.keySet()) {
            data.put(key, extras.getString(key));
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
