/*
 * Forwards default-network changes to a listener. monitor registers a ConnectivityManager callback
 * that maps onAvailable to onConnected and onLost to onDisconnected, and unregister removes it.
 * Both share the static networkCallback field, so unregister acts only after a monitor call.
 */
package com.beltetra.tunament.server;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

public class NetworkLive {

    public interface NetworkCallback {
        void onConnected();
        void onDisconnected();
    }

    /**
     * Holds only the callback from the latest monitor call, and that is the one unregister
     * removes.
     */
    private static ConnectivityManager.NetworkCallback networkCallback;

    public static void monitor(Context context, NetworkCallback listener) {

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) return;

        networkCallback = new ConnectivityManager.NetworkCallback() {

            @Override
            public void onAvailable(Network network) {
                if (listener != null) listener.onConnected();
            }

            @Override
            public void onLost(Network network) {
                if (listener != null) listener.onDisconnected();
            }
        };

        // The callbacks arrive on a system connectivity thread, not the main thread, so listener
        // UI work has to be posted there. onAvailable fires right away if a default network
        // already exists.
        cm.registerDefaultNetworkCallback(networkCallback);
    }

    public static void unregister(Context context) {

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null && networkCallback != null) {
            cm.unregisterNetworkCallback(networkCallback);
        }
    }
}
