/*
 * Stand-in for Firebase Authentication's FirebaseAuth: a plain sign-in service. The app's sign-in
 * screen calls signIn(displayName, email); the user it returns stays the current user for the
 * rest of the process. Before that, getCurrentUser() is null.
 */
package com.google.firebase.auth;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs the given user in (no photo) and keeps it as the current user. */
    public FirebaseUser signIn(String displayName, String email) {
        // Instant and unverified; Firebase's own sign-in methods check credentials and return a
        // Task.
        currentUser = new FirebaseUser(displayName, email, null);
        return currentUser;
    }
}
