/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging), which
 * can't be had from the package registry here. The app's MyFirebaseMessagingService extends it and
 * overrides onMessageReceived / onNewToken (calling super), so those two are here with empty
 * bodies, plus onBind (Service's abstract method). The FirebaseMessaging stand-in instantiates the
 * app's subclass and calls these (see FirebaseMessaging).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Used by the FirebaseMessaging stand-in to give a fresh instance its (application) context. */
    final void attachForDelivery(Context base) {
        attachBaseContext(base);
    }
}
