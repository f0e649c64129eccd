/*
 * Stand-in for com.google.firebase.auth.GoogleAuthProvider (firebase-auth), which can't be had from
 * the package registry here. Only getCredential(idToken, accessToken), as Sinup_Activity calls it:
 * it makes a credential holding the Google ID token, which the FirebaseAuth stand-in reads. The
 * access token is accepted but not used: this stand-in signs in on the ID token alone.
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    /** At least one of the two tokens must be given; the app passes the ID token and null. */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        if (idToken == null && accessToken == null) {
            throw new IllegalArgumentException("Must specify an idToken or an accessToken.");
        }
        return new AuthCredential(idToken);
    }
}
