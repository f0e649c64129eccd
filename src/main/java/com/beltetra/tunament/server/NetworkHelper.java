/*
 * Checks connectivity before network work, first locally through ConnectivityManager and then with
 * a GET to ApiEndpoints.SERVER on one shared Volley queue. checkInternetAndRun reports the result
 * to a NetworkCheckCallback. requestWithCheck switches between a content view and a no-connection
 * view, drives a swipe-refresh spinner, and runs an action only after the server answers. Both
 * methods call isInternetAvailable first and skip the request when it returns false.
 */
package com.beltetra.tunament.server;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class NetworkHelper {

    /**
     * Created on first use by getQueue and then reused by every request this class sends.
     */
    private static RequestQueue requestQueue;
    /**
     * Receives the result of checkInternetAndRun: onConnected after a server response, onFailed
     * when offline or when the request errors.
     */
    public interface NetworkCheckCallback {
        void onConnected();
        void onFailed();
    }


    /**
     * Connectivity is checked in two steps: the active network must report Wi-Fi or cellular, then
     * a GET to the app's server (ApiEndpoints.SERVER) must succeed. The callback may be null.
     */
    public static void checkInternetAndRun(Context context, NetworkCheckCallback callback) {

        if (!isInternetAvailable(context)) {
            if (callback != null) callback.onFailed();
            return;
        }

        StringRequest request = new StringRequest(
                Request.Method.GET,
                ApiEndpoints.SERVER,
                response -> {
                    if (callback != null) callback.onConnected();
                },
                error -> {
                    if (callback != null) callback.onFailed();
                });

        // A 3 second timeout with zero retries, so an unreachable server reports onFailed after
        // roughly 3 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(
                3000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        getQueue(context).add(request);
    }

    private static RequestQueue getQueue(Context context) {
        if (requestQueue == null) {
            // Using the application context keeps the long-lived static queue from holding on to
            // whichever Activity first called it.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Only Wi-Fi or cellular transport on the active network counts, so other transports such as
     * Ethernet return false. Having no active network also returns false, because its capabilities
     * come back null. A true result does not prove the server is reachable, which is why both
     * callers follow up with a request.
     */
    public static boolean isInternetAvailable(Context context) {

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkCapabilities capabilities =
                    cm.getNetworkCapabilities(cm.getActiveNetwork());

            if (capabilities != null &&
                    (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))) {
                return true;
            }
        }
        return false;
    }

    public static void requestWithCheck(Context context,
                                        View contentView,
                                        View noConnectionView,
                                        Runnable onSuccessAction,
                                        SwipeRefreshLayout swipeRefreshLayout) {

        // The spinner starts here and is stopped in the offline branch and in both Volley
        // listeners, so every path ends with it off.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }

        if (!isInternetAvailable(context)) {

            if (noConnectionView != null)
                noConnectionView.setVisibility(View.VISIBLE);

            if (contentView != null)
                contentView.setVisibility(View.GONE);

            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
            return;
        }

        StringRequest request = new StringRequest(
                Request.Method.GET,
                ApiEndpoints.SERVER,
                response -> {

                    // Volley delivers both listeners on the main thread, so the views can be
                    // changed directly here.
                    if (contentView != null)
                        contentView.setVisibility(View.VISIBLE);

                    if (noConnectionView != null)
                        noConnectionView.setVisibility(View.GONE);

                    if (swipeRefreshLayout != null)
                        swipeRefreshLayout.setRefreshing(false);

                    // The action runs last, after the views have switched to the content state.
                    if (onSuccessAction != null)
                        onSuccessAction.run();

                },
                error -> {

                    if (contentView != null)
                        contentView.setVisibility(View.GONE);

                    if (noConnectionView != null)
                        noConnectionView.setVisibility(View.VISIBLE);

                    if (swipeRefreshLayout != null)
                        swipeRefreshLayout.setRefreshing(false);
                });

        // A 5 second timeout with one retry. The default backoff multiplier of 1 doubles the
        // timeout to 10 seconds for the retry, so the error branch can take about 15 seconds to
        // run.
        request.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        getQueue(context).add(request);
    }
}
