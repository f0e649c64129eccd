/*
 * Stand-in for com.google.firebase.auth.FirebaseUser (firebase-auth), which can't be had from the
 * package registry here. Only what Sinup_Activity reads: getUid(), getEmail(), getDisplayName(),
 * getPhotoUrl(). Made by the FirebaseAuth stand-in from the claims of the Google ID token.
 */
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {

    private final String uid;
    private final String email;
    private final String displayName;
    private final Uri photoUrl;

    FirebaseUser(String uid, String email, String displayName, Uri photoUrl) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    /** Null when the ID token had no "email" claim. */
    public String getEmail() {
        return email;
    }

    /** Null when the ID token had no "name" claim. */
    public String getDisplayName() {
        return displayName;
    }

    /** Null when the ID token had no "picture" claim. */
    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
