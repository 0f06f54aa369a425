/*
 * Stand-in for Firebase Authentication's FirebaseUser: the signed-in user's profile as given at
 * sign-in.
 */
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {

    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    FirebaseUser(String displayName, String email, Uri photoUrl) {
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    /** The profile photo's address, or null when the user has none. */
    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
