/*
 * Stand-in for com.google.firebase.auth.AuthCredential (firebase-auth), which can't be had from the
 * package registry here. The app only passes it from GoogleAuthProvider.getCredential to
 * FirebaseAuth.signInWithCredential, so it has no public members; it carries the Google ID token
 * to the FirebaseAuth stand-in.
 */
package com.google.firebase.auth;

public class AuthCredential {

    private final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }

    /** May be null when only an access token was given; the FirebaseAuth stand-in then fails. */
    String getIdToken() {
        return idToken;
    }
}
