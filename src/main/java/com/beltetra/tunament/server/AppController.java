package com.beltetra.tunament.server;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.beltetra.tunament.adapter.SettingsAdapter;
import com.beltetra.tunament.model.PrefsManager;

/**
 * The app's Application class (named in the manifest). It holds the one Volley request queue that
 * the app's screens and helpers post their requests to, and applies the Dark Mode saved in
 * Settings when the app starts.
 */
public class AppController extends Application {

    private static AppController instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SettingsAdapter.applyDarkMode(new PrefsManager(this).getDarkMode());
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
