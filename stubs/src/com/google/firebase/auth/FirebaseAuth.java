/*
 * Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Authentication, firebase-auth).
 * Why: the Firebase libraries can't be had from the package registry here, and Firebase's sign-in
 * backend isn't reachable anyway. This class is written from what the app calls
 * (Sinup_Activity, MainActivity): getInstance(), signInWithCredential(AuthCredential),
 * getCurrentUser(), plus signOut() to clear the signed-in user.
 *
 * Behaviour: signInWithCredential reads the Google ID token held by the credential. The token is a
 * JWT (header.payload.signature, each part base64url); its payload claims give the user:
 * "sub" -> uid ("uid-" + sub, so the same Google account always gets the same uid),
 * "email", "name", "picture" (-> getPhotoUrl(), null when absent). A token that is not a readable
 * JWT, or has no "sub", fails the returned task with an IllegalArgumentException. The signature is
 * not checked (nothing here can check it).
 *
 * State: the signed-in user is kept in memory only, in a static field shared by the whole process.
 * It is not persisted: a new process starts signed out, and it lasts across tests in one JVM
 * unless signOut() is called.
 */
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /** The signed-in user of this process, or null. In memory only (see the file comment). */
    private static volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    /** Also starts FCM's auto-init, which the real SDK runs at process start (see FirebaseMessaging). */
    public static FirebaseAuth getInstance() {
        FirebaseMessaging.autoInit();
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /**
     * Completes at once: with the AuthResult when the credential's ID token is a readable JWT with
     * a "sub" claim, otherwise with an IllegalArgumentException. Listeners added without an
     * executor run on the main thread, as with any play-services Task.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null) {
            throw new NullPointerException("credential must not be null");
        }
        FirebaseUser user;
        try {
            user = userFromIdToken(credential.getIdToken());
        } catch (IllegalArgumentException e) {
            return Tasks.forException(e);
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult());
    }

    private static FirebaseUser userFromIdToken(String idToken) {
        if (idToken == null || idToken.isEmpty()) {
            throw new IllegalArgumentException("The credential holds no ID token");
        }
        String[] parts = idToken.split("\\.", -1);
        if (parts.length != 3) {
            throw new IllegalArgumentException("The ID token is not a JWT (header.payload.signature)");
        }
        decodePart(parts[0], "header");
        JSONObject claims = decodePart(parts[1], "payload");

        String sub = claims.optString("sub", "");
        if (sub.isEmpty()) {
            throw new IllegalArgumentException("The ID token has no \"sub\" claim");
        }
        String email = stringClaim(claims, "email");
        String name = stringClaim(claims, "name");
        String picture = stringClaim(claims, "picture");
        Uri photoUrl = picture != null ? Uri.parse(picture) : null;
        return new FirebaseUser("uid-" + sub, email, name, photoUrl);
    }

    private static JSONObject decodePart(String part, String what) {
        try {
            byte[] json = Base64.getUrlDecoder().decode(part);
            return new JSONObject(new String(json, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            throw new IllegalArgumentException("The ID token's " + what + " is not base64url JSON", e);
        }
    }

    private static String stringClaim(JSONObject claims, String name) {
        if (claims.isNull(name)) {
            return null;
        }
        String value = claims.optString(name, "");
        return value.isEmpty() ? null : value;
    }
}
