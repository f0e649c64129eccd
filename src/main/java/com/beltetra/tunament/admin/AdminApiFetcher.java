/*
 * Sends one GET request through the app's shared Volley queue to the URL given at construction.
 * The caller's key goes in an X-API-KEY header. The result comes back through ApiListener:
 * onSuccess with the parsed JSON object, or onError with a message that starts with the kind of
 * failure.
 */
package com.beltetra.tunament.admin;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.beltetra.tunament.server.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminApiFetcher {

    private Context context;
    private String apiUrl;

    public AdminApiFetcher(Context context, String apiUrl) {
        this.context = context;
        this.apiUrl = apiUrl;
    }

    public void fetchAllUsers(String apiKey, ApiListener listener) {

        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                apiUrl,
                response -> {
                    try {
                        // A body that is not a JSON object, such as a top-level array or an HTML
                        // page, throws here and reaches onError with the "JSON Error:" prefix, so
                        // onSuccess is only called with a parsed object.
                        JSONObject jo = new JSONObject(response);
                        listener.onSuccess(jo);

                    } catch (JSONException e) {
                        listener.onError("JSON Error: " + e.getMessage());
                    }
                },
                error -> listener.onError("Volley Error: " + error.getMessage())
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-API-KEY", apiKey);
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    // Listener Interface
    public interface ApiListener {
        void onSuccess(JSONObject jo);
        void onError(String message);
    }
}
