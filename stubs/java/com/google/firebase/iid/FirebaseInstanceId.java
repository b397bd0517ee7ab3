// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), which no registry here
// serves. getToken hands out one push token, made on first use and the same for the whole process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Never null; the library's getToken gives null until one exists.
     */
    public synchronized String getToken() {
        if (token == null) {
            token = "local-" + UUID.randomUUID().toString();
        }
        return token;
    }
}
