/*
 * Stand-in for com.google.firebase.auth.AuthResult (firebase-auth), which can't be had from the
 * package registry here. The app only receives it in signInWithCredential's success listener and
 * reads nothing from it (it asks FirebaseAuth.getCurrentUser() instead), so it has no public members.
 */
package com.google.firebase.auth;

public final class AuthResult {

    AuthResult() {
    }
}
