/*
 * Stand-in for Firebase Instance ID's FirebaseInstanceId: hands out this app instance's push
 * token, made once per process from a random UUID and kept.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        // Never null here; Firebase returns null until a token is ready.
        return token;
    }
}
