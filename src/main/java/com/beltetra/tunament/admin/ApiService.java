/*
 * Builds JSON bodies for admin login, user listing, deposit and withdraw calls and hands them to
 * two private senders that sign and queue them on the shared Volley queue from AppController. Each
 * sender signs the body text joined to a timestamp with SecureHelper.hmacSha256 and sends the
 * timestamp and signature as X-Timestamp and X-Signature headers. depositRequest uses a timestamp
 * in seconds, while login, getUsers and withdrawRequest use milliseconds. init must run before any
 * call that reads the static context, which PrefsManager lookups and the optional progress dialog
 * use. updateUserProfile posts unsigned and reports only through Toast messages.
 */
package com.beltetra.tunament.admin;

import com.beltetra.tunament.server.ApiEndpoints;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.beltetra.tunament.model.PrefsManager;
import com.beltetra.tunament.server.AppController;
import com.beltetra.tunament.server.SecureHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiService {
    private static final String TAG = "ApiService";

    /**
     * Set by init to the application context, so this static field holds no Activity. It stays
     * null until init runs.
     */
    static Context context;
    /**
     * Read by both senders: when true, each request opens a non-cancelable "Loading..." dialog
     * that the response or error handler dismisses when a callback is present.
     */
    static boolean showProgress = false;
    int timeoutMs;
    int maxRetries;

    // ================= ADMIN INIT =================
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    // ================= LOGIN API ===========

    public static void login(String email, String uid, ApiCallback callback) {
        // Any exception while building the body is reported as "Login Error: " plus its message,
        // and with a null callback it is dropped.
        try {
            JSONObject body = new JSONObject();
            body.put("api_key", "YOUR_API_KEY");
            body.put("email", email);
            body.put("uid", uid);

            sendRequest(
                    ApiEndpoints.LOGIN_ADMIN,
                    body,
                    callback
            );

        } catch (Exception e) {
            if (callback != null)
                callback.onError("Login Error: " + e.getMessage());
        }
    }

    // ================= GET USERS =================
    public static void getUsers(ApiCallback callback) {
        PrefsManager.getInstance(context);

        try {
            JSONObject body = new JSONObject();
            body.put("api_key", "YOUR_API_KEY");

            sendRequest(
                    ApiEndpoints.GET_USERS,
                    body,
                    callback
            );

        } catch (Exception e) {
            if (callback != null)
                callback.onError("Fetch Error: " + e.getMessage());
        }
    }

    /**
     * Unlike the other signed calls, the body has no api_key field and is signed with a seconds
     * timestamp. amount goes in as a JSON number, e.g. 500 becomes "amount":500.
     */
    public static void depositRequest(int amount, String number, String method, String trxID, ApiCallback callback) {
        PrefsManager prefs = PrefsManager.getInstance(context);

        try {
            JSONObject body = new JSONObject();
            body.put("user_id", prefs.getCurrentID());
            body.put("amount", amount);
            body.put("method", method);
            body.put("number", number);
            body.put("trx_id", trxID);

            sendRequestWithSecondsTimestamp(
                    ApiEndpoints.DEPOSIT_REQUEST,
                    body,
                    callback
            );

        } catch (Exception e) {
            if (callback != null)
                callback.onError("Deposit Error: " + e.getMessage());
        }
    }

    // ================= WITHDRAW REQUEST =================
    public static void withdrawRequest(int amount, String method, String number, ApiCallback callback) {
        PrefsManager prefs = PrefsManager.getInstance(context);

        try {
            // Same fields as a deposit except trx_id, but signed through sendRequest with a
            // millisecond timestamp, so the two money calls carry timestamps of different scale.
            JSONObject body = new JSONObject();
            body.put("user_id", prefs.getCurrentID());
            body.put("amount", amount);
            body.put("method", method);
            body.put("number", number);

            sendRequest(
                    ApiEndpoints.WITHDRAW_REQUEST,
                    body,
                    callback
            );

        } catch (Exception e) {
            if (callback != null)
                callback.onError("Withdraw Error: " + e.getMessage());
        }
    }

    // Signs with a millisecond timestamp
    private static void sendRequest(String url, JSONObject data, ApiCallback callback) {
        try {
            // Computed once and captured by getHeaders, so the header and the signature share one
            // value, including on a retry.
            String timestamp = String.valueOf(System.currentTimeMillis());
            // JsonObjectRequest sends data.toString() as the body, so the signature covers the
            // exact text sent as long as data is not changed afterwards; e.g. body {"a":1} at
            // timestamp 1700 gives the payload {"a":1}|1700.
            String payload = data.toString() + "|" + timestamp;
            String signature = SecureHelper.hmacSha256(payload, "YOUR_HMAC_SECRET");

            ProgressDialog dialog = null;

            if (showProgress) {
                dialog = new ProgressDialog(context);
                dialog.setMessage("Loading...");
                dialog.setCancelable(false);
                dialog.show();
            }

            // Lambdas may capture only effectively final locals, and dialog is reassigned above,
            // so this final copy is captured instead.
            ProgressDialog finalDialog = dialog;

            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    data,
                    response -> {
                        if (callback != null) {
                            if (finalDialog != null && finalDialog.isShowing()) {
                                finalDialog.dismiss();
                            }
                            callback.onSuccess(response);
                        }
                    },
                    error -> {
                        // getMessage can be null, so a fixed text keeps onError's argument
                        // non-null.
                        String errorMsg = error.getMessage() != null ? error.getMessage() : "Unknown error";

                        if (callback != null) {
                            if (finalDialog != null && finalDialog.isShowing()) {
                                finalDialog.dismiss();
                            }
                            callback.onError(errorMsg);
                        }
                    }
            ) {
                // Volley asks for headers when it performs the request; a fresh map is built each
                // time from the precomputed timestamp and signature.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("X-API-KEY", "YOUR_API_KEY");
                    headers.put("X-Timestamp", timestamp);
                    headers.put("X-Signature", signature);
                    return headers;
                }
            };

            // 20000 ms first timeout and one retry; with DEFAULT_BACKOFF_MULT of 1 the retry's
            // timeout grows to 20000 + 20000 × 1 = 40000 ms, so a failing call reports after up to
            // about 60 s.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));

            AppController.getInstance().addToRequestQueue(request);

        } catch (Exception e) {
            // Reached for exceptions thrown while signing, building or queuing, not for later
            // network errors; the error is logged even when callback is null.
            if (callback != null) {
                callback.onError("Request Error: " + e.getMessage());
            }
            Log.e(TAG, "Request Error", e);
        }
    }

    // Signs with a timestamp in seconds
    private static void sendRequestWithSecondsTimestamp(String url, JSONObject data, ApiCallback callback) {
        try {
            // Integer division drops the milliseconds, e.g. 12345678 ms becomes "12345". Apart
            // from this line the method mirrors sendRequest, so header, dialog or retry changes
            // belong in both.
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String payload = data.toString() + "|" + timestamp;
            String signature = SecureHelper.hmacSha256(payload, "YOUR_HMAC_SECRET");

            ProgressDialog dialog = null;

            if (showProgress) {
                dialog = new ProgressDialog(context);
                dialog.setMessage("Loading...");
                dialog.setCancelable(false);
                dialog.show();
            }

            ProgressDialog finalDialog = dialog;

            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    data,
                    response -> {
                        if (callback != null) {
                            if (finalDialog != null && finalDialog.isShowing()) {
                                finalDialog.dismiss();
                            }
                            callback.onSuccess(response);
                        }
                    },
                    error -> {
                        String errorMsg = error.getMessage() != null ? error.getMessage() : "Unknown error";

                        if (callback != null) {
                            if (finalDialog != null && finalDialog.isShowing()) {
                                finalDialog.dismiss();
                            }
                            callback.onError(errorMsg);
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("X-API-KEY", "YOUR_API_KEY");
                    headers.put("X-Timestamp", timestamp);
                    headers.put("X-Signature", signature);
                    return headers;
                }
            };

            request.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));

            AppController.getInstance().addToRequestQueue(request);

        } catch (Exception e) {
            if (callback != null) {
                callback.onError("Request Error: " + e.getMessage());
            }
            Log.e(TAG, "Request Error", e);
        }
    }

    // ================= Update Profile API =================

    public static void updateUserProfile(
            Context context,
            int userId,
            String reserved, // not included in the request
            String name,
            String number,
            String country,
            String cityTown,
            String gender,
            String dateOfBirth,
            String blood,
            String profil,
            String cover) {

        // Unlike the calls above, this request is neither signed nor given custom headers or a
        // retry policy. Results appear as Toasts shown with the context parameter, which shadows
        // the static field.
        JSONObject params = new JSONObject();

        try {
            params.put("api_key", "YOUR_API_KEY");
            params.put("id", userId);

            // Null arguments are left out of the body, e.g. name "X" with number null sends name
            // but no number key. Keys such as CityTown and profil are sent exactly as spelled.
            if (name != null) params.put("name", name);
            if (number != null) params.put("number", number);
            if (country != null) params.put("country", country);
            if (cityTown != null) params.put("CityTown", cityTown);
            if (gender != null) params.put("gender", gender);
            if (dateOfBirth != null) params.put("dateOfBirth", dateOfBirth);
            if (blood != null) params.put("blood", blood);
            if (profil != null) params.put("profil", profil);
            if (cover != null) params.put("cover", cover);


        } catch (JSONException e) {
            // The exception is only printed; the request below is still sent with whatever fields
            // were added before it.
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                ApiEndpoints.UPDATE_USER,
                params,
                response -> {
                    try {
                        // getString throws when status is missing, which lands in the catch.
                        // optString gives "" for a missing message, so the toast then reads just
                        // "Error: ".
                        String status = response.getString("status");
                        String message = response.optString("message");

                        if (status.equals("success")) {
                            Toast.makeText(context, "Profile Updated!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "Error: " + message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Toast.makeText(context, "Volley Error: " + error.getMessage(), Toast.LENGTH_SHORT).show()
        );

        AppController.getInstance().addToRequestQueue(request);
    }


    /**
     * Builds an Exception by precedence. A null error gives "Unknown error". A response body gives
     * the status and body, e.g. 500 with body oops gives "HTTP 500: oops". Otherwise the error's
     * message is used, or "Network error" when that is null too.
     */
    private static Exception parseVolleyError(VolleyError error) {
        if (error == null) {
            return new Exception("Unknown error");
        }

        if (error.networkResponse != null && error.networkResponse.data != null) {
            String responseBody = new String(error.networkResponse.data);
            int statusCode = error.networkResponse.statusCode;
            return new Exception("HTTP " + statusCode + ": " + responseBody);
        }

        if (error.getMessage() != null) {
            return new Exception(error.getMessage());
        }

        return new Exception("Network error");
    }
}
