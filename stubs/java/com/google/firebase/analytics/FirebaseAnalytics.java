// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which no registry here
// serves. Nothing leaves the device: logEvent keeps each event's name in loggedEvents, in the order
// logged, for a test to read.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    public static final class Event {
        public static final String APP_OPEN = "app_open";
    }

    private static FirebaseAnalytics instance;

    public final List<String> loggedEvents = new ArrayList<String>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Params are dropped; the library logs them with the event.
     */
    public void logEvent(String name, Bundle params) {
        loggedEvents.add(name);
    }
}
