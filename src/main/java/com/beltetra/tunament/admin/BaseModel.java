/*
 * Holds a generic record as an int id plus a map of string fields with lenient typed readers.
 * Static helpers send admin requests through AppController's Volley queue with an X-API-KEY
 * header. The action helpers post action, table and id as form parameters and pass the raw
 * response text to an ActionListener. updateItem adds every stored field of a record, and
 * deleteItem sends its request as a GET query string. fetchDashboard reads two totals from the
 * dashboard endpoint and only logs them.
 */
package com.beltetra.tunament.admin;

import com.beltetra.tunament.server.ApiEndpoints;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.beltetra.tunament.server.AppController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BaseModel {
    private int id;
    /**
     * getFields returns this live map, so edits through it change what updateItem later sends.
     */
    private Map<String, String> fields = new HashMap<>();

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public void setField(String key, String value) { fields.put(key, value); }
    /**
     * Missing keys yield "", which getInt turns into 0 and getBoolean into false.
     */
    public String getField(String key) { return fields.getOrDefault(key, ""); }
    public Map<String, String> getFields() { return fields; }

    public int getInt(String key) {
        // Any parse failure gives 0, e.g. "12" gives 12 but "12.5", " 12" or a missing key give 0,
        // so a stored 0 and a bad value look alike.
        try { return Integer.parseInt(getField(key)); }
        catch (Exception e) { return 0; }
    }

    public boolean getBoolean(String key) {
        // True only for "1" or "true" in any letter case, e.g. "TRUE" is true while "yes" or "2"
        // is false.
        return "1".equals(getField(key)) || "true".equalsIgnoreCase(getField(key));
    }

    public interface DataFetchListener {
        void onDataFetched(List<BaseModel> list);
        void onError(String error);
    }

    /**
     * Receives the response body as text on success and an error string otherwise, from Volley's
     * callbacks in the helpers below.
     */
    public interface ActionListener {
        void onSuccess(String response);
        void onError(String error);
    }

    public static void adminAction(Context context, String url, String table, String action, String id, ActionListener listener) {
        // StringRequest sends the getParams map as a form-encoded POST body; a null listener is
        // allowed and drops the result.
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> { if(listener != null) listener.onSuccess(response); },
                error -> { if(listener != null) listener.onError(error.toString()); }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", action);
                params.put("table", table);
                params.put("id", id);
                return params;
            }

            // API KEY header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-API-KEY", "YOUR_API_KEY");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    // ================= GENERIC ADMIN ACTION =================
    public static void adminActionWithParams(Context context, String url, String table, String action, String id, Map<String, String> extraParams, ActionListener listener) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> { if(listener != null) listener.onSuccess(response); },
                error -> { if(listener != null) listener.onError(error.toString()); }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", action);
                params.put("table", table);
                params.put("id", id);
                // putAll runs after the base keys, so an extra entry named action, table or id
                // replaces them, e.g. extraParams with id 9 sends 9 whatever id argument was
                // given.
                if(extraParams != null) params.putAll(extraParams);
                return params;
            }

            // API KEY header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-API-KEY", "YOUR_API_KEY");
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(request);
    }

    // DELETE Method + API KEY
    public static void deleteItem(Context context, String baseUrl, String table, String id, ActionListener listener) {
        // Only table and id are escaped, e.g. id "a b" becomes a%20b. baseUrl is used as given,
        // and the query is added after a "?".
        String url = baseUrl + "?action=delete&table=" + Uri.encode(table) + "&id=" + Uri.encode(id);

        // listener must be non-null because both callbacks call it without a check. Success
        // reports a fixed message and discards the response body.
        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> listener.onSuccess("Deleted successfully"),
                error -> listener.onError("Delete error: " + error.getMessage())) {

            // API KEY header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-API-KEY", "YOUR_API_KEY");
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(request);
    }

    // UPDATE Method + API KEY
    public static void updateItem(Context context, String url, String table, BaseModel item, ActionListener listener) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> { if(listener != null) listener.onSuccess(response); },
                error -> { if(listener != null) listener.onError("Update error: " + error.toString()); }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "update");
                params.put("table", table);
                params.put("id", String.valueOf(item.getId()));

                // Fields go in after action, table and id, so a stored field with one of those
                // keys overrides them, e.g. id 7 with field id=9 sends 9.
                for (Map.Entry<String, String> e : item.getFields().entrySet()) {
                    params.put(e.getKey(), e.getValue());
                }
                return params;
            }

            // API KEY header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-API-KEY", "YOUR_API_KEY");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * GETs the admin dashboard and only logs data.users.total_users and data.finance.total_profit.
     * Nothing reaches the caller, and a missing object or key throws inside the try and is logged
     * as a parse error.
     */
    public static void fetchDashboard(Context context) {

        JsonObjectRequest request =
                new JsonObjectRequest(

                        Request.Method.GET,

                        ApiEndpoints.DASHBOARD_ADMIN,

                        null,

                        response -> {

                            Log.d("DASHBOARD_API", "Response: " + response.toString());

                            try {

                                JSONObject data =
                                        response.getJSONObject("data");

                                String users =
                                        data.getJSONObject("users")
                                                .getString("total_users");

                                String profit =
                                        data.getJSONObject("finance")
                                                .getString("total_profit");

                                Log.d(
                                        "DASHBOARD_USERS",
                                        "Total Users: " + users
                                );

                                Log.d(
                                        "DASHBOARD_FINANCE",
                                        "Total Profit: " + profit
                                );

                            } catch (Exception e) {

                                Log.e(
                                        "DASHBOARD_PARSE_ERROR",
                                        e.toString()
                                );

                                e.printStackTrace();
                            }

                        },

                        error -> {

                            Log.e(
                                    "DASHBOARD_API_ERROR",
                                    error.toString()
                            );

                            // networkResponse is null when no HTTP response arrived, so the server
                            // body is logged only for errors that got one.
                            if (error.networkResponse != null) {

                                Log.e(
                                        "DASHBOARD_SERVER_ERROR",
                                        new String(
                                                error.networkResponse.data
                                        )
                                );
                            }
                        }
                ) {

                    @Override
                    public Map<String, String> getHeaders() {

                        Map<String, String> headers =
                                new HashMap<>();

                        headers.put(
                                "X-API-KEY",
                                "YOUR_API_KEY"
                        );

                        Log.d(
                                "DASHBOARD_HEADER",
                                "API KEY Sent"
                        );

                        return headers;
                    }
                };

        AppController.getInstance()
                .addToRequestQueue(request);
    }
}
