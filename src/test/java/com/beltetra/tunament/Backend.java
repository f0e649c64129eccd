package com.beltetra.tunament;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.Store;

/**
 * Test support: the backend stand-in on the port that pom.xml names (the app's tunament.server
 * setting points at it), emptied for each test, and a wait that runs the app's main looper while
 * its requests travel.
 */
final class Backend {

    private static StubServer server;

    private Backend() {
    }

    static synchronized Store fresh() {
        if (server == null) {
            server = new StubServer(Integer.parseInt(System.getProperty("backend.port")));
            server.start();
        }
        server.store().clear();
        forgetPrefsInstance();
        return server.store();
    }

    /**
     * Each test is a fresh install with a new Application, but the app's static PrefsManager
     * instance would still hold the preferences of the test before it (on a device the process
     * and its preferences go together).
     */
    private static void forgetPrefsInstance() {
        try {
            java.lang.reflect.Field instance = com.beltetra.tunament.model.PrefsManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Adds the user to the backend and signs it in on this install as Sinup_Activity saves it. */
    static long signIn(java.util.Map<String, ?> user) {
        long id = server.store().insert("users", user);
        com.beltetra.tunament.model.PrefsManager prefs =
                new com.beltetra.tunament.model.PrefsManager(org.robolectric.RuntimeEnvironment.getApplication());
        prefs.setCurrentUid(String.valueOf(user.get("uid")));
        prefs.setCurrentID(String.valueOf(id));
        return id;
    }

    /** The live Volley dispatcher threads: each request queue the app starts adds its own. */
    static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getName().startsWith("com.android.volley."))
                .count();
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
