/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging,
 * firebase-messaging). Why: the Firebase libraries can't be had from the package registry here,
 * and FCM's servers aren't reachable anyway. Written from what the app calls (MainActivity:
 * getInstance().getToken()), plus one delivery entry, deliver(Context, RemoteMessage), which plays
 * the part of FCM's servers handing a message to the app.
 *
 * Token: the first getToken() of an "install" makes a random token and keeps it in memory (static
 * fields); later calls return the same one. An install is one Application object: one process on
 * a device, one test under Robolectric (each test gets a new Application, as a fresh install does).
 * The token is not persisted.
 *
 * Auto-init: the real SDK starts at process start (FirebaseInitProvider) and, with auto-init on,
 * fetches the install's token at once, so a fresh install gets onNewToken before the user does
 * anything. The host here (Robolectric) starts no manifest providers, so the FirebaseAuth stand-in
 * calls autoInit() on the app's first Firebase call (FirebaseAuth.getInstance() in the first
 * screen's onCreate), which is a getToken().
 *
 * Like FCM on a fresh install, when the token is first made it is handed to the app's messaging
 * service: the service the manifest registers for action "com.google.firebase.MESSAGING_EVENT"
 * (found with PackageManager.queryIntentServices) is instantiated, given the application context
 * as its base context, and gets onCreate(), onNewToken(token), onDestroy(), synchronously on the
 * thread that called getToken(), before the returned task is handed back. The application context
 * is ActivityThread.currentApplication() (set under Robolectric); if there is none, or no service
 * is registered, no onNewToken call is made.
 */
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;

public class FirebaseMessaging {

    static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** This "install"'s token, made on the first getToken(); in memory only. */
    private static String token;
    /** The install (Application) the token was made for. */
    private static Application install;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a completed task with this process's token. The first call makes the token and
     * hands it to the app's messaging service's onNewToken before returning (see the file comment).
     */
    public Task<String> getToken() {
        Application app = ActivityThread.currentApplication();
        String current;
        boolean created = false;
        synchronized (FirebaseMessaging.class) {
            if (token == null || install != app) {
                token = newToken();
                install = app;
                created = true;
            }
            current = token;
        }
        if (created) {
            if (app != null) {
                FirebaseMessagingService service = startService(app);
                if (service != null) {
                    try {
                        service.onNewToken(current);
                    } finally {
                        service.onDestroy();
                    }
                }
            }
        }
        return Tasks.forResult(current);
    }

    /** Stand-in entry, not an FCM API: FCM's auto-init at the install's start (see the file comment). */
    public static void autoInit() {
        INSTANCE.getToken();
    }

    /**
     * Stand-in entry, not an FCM API: hands {@code message} to the app's messaging service (the one
     * registered for "com.google.firebase.MESSAGING_EVENT") the way FCM does when a message
     * arrives: a new service instance with the application context as base context gets
     * onCreate(), onMessageReceived(message), onDestroy(). Runs synchronously on the calling thread;
     * FCM calls onMessageReceived on a worker thread, so call this off the main thread when the
     * service does blocking work (the app's service blocks on a Glide image load).
     *
     * @throws IllegalStateException when the manifest registers no such service
     */
    public void deliver(Context context, RemoteMessage message) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        FirebaseMessagingService service = startService(app);
        if (service == null) {
            throw new IllegalStateException(
                    "The manifest registers no service for action " + MESSAGING_EVENT);
        }
        try {
            service.onMessageReceived(message);
        } finally {
            service.onDestroy();
        }
    }

    /** The app's messaging service, instantiated, attached to {@code app} and created; or null. */
    private static FirebaseMessagingService startService(Context app) {
        Intent intent = new Intent(MESSAGING_EVENT).setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            return null;
        }
        String className = services.get(0).serviceInfo.name;
        FirebaseMessagingService service;
        try {
            // This class's loader, so the service class is the one this stand-in's class belongs to.
            Class<?> cls = Class.forName(className, true, FirebaseMessagingService.class.getClassLoader());
            service = (FirebaseMessagingService) cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Cannot instantiate messaging service " + className, e);
        }
        service.attachForDelivery(app);
        service.onCreate();
        return service;
    }

    /** Shaped like an FCM registration token: an instance id, ':', then a long random part. */
    private static String newToken() {
        byte[] id = new byte[16];
        byte[] body = new byte[105];
        RANDOM.nextBytes(id);
        RANDOM.nextBytes(body);
        Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
        return enc.encodeToString(id) + ":APA91b" + enc.encodeToString(body);
    }
}
