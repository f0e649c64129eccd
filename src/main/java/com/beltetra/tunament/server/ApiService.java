/*
 * Sends the app's requests to the game server with Volley. Most public methods first ask
 * NetworkHelper whether the device is online. They then build a JSON body and pass it to one of
 * three private senders. Two of the senders sign the body with a timestamp header, one in
 * milliseconds and one in seconds. The third sends only an API key header. joinMatch and
 * updateUserProfile build their own requests. Results come back through ApiCallback or
 * OnJoinListener, except updateUserProfile, which only shows Toasts. Methods without a Context
 * parameter read the static context, so init must run before them.
 */
package com.beltetra.tunament.server;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.beltetra.tunament.model.PrefsManager;
import com.beltetra.tunament.model.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiService {

    /**
     * Shared by every static method that takes no Context, and by the progress dialogs and "No
     * Internet!" Toasts; it is null until init has run.
     */
    static Context context;

    public static void init(Context ctx){
        // Storing the application context keeps this static field from holding on to an Activity
        // after that Activity ends.
        context = ctx.getApplicationContext();
    }
    private static final String TAG = "ApiService";
    /**
     * When true, the two signed senders show a non-cancelable "Loading..." dialog, which their
     * response and error handlers dismiss.
     */
    static boolean showProgress = false; // progress control

    int timeoutMs;
    int maxRetries;

    /**
     * Turns a VolleyError into an Exception, preferring the server's status and body, then
     * Volley's message, then a generic text; e.g. a 404 with body "not found" gives "HTTP 404: not
     * found".
     */
    private static Exception parseVolleyError(VolleyError error) {
        if (error == null) return new Exception("Unknown error");
        if (error.networkResponse != null && error.networkResponse.data != null) {
            // The body bytes are decoded with the platform default charset.
            String errorMsg = new String(error.networkResponse.data);
            int statusCode = error.networkResponse.statusCode;
            return new Exception("HTTP " + statusCode + ": " + errorMsg);
        }
        if (error.getMessage() != null) {
            return new Exception(error.getMessage());
        }
        return new Exception("Network error");
    }

    // ---------------- Public API Methods ----------------

    // ---------------- JOIN MATCH ----------------

    // Main joinMatch method
    public static void joinMatch(Context context,
                                 int matchId,
                                 String userId,
                                 String gameUid,
                                 String team,
                                 String players,
                                 String mode,
                                 String player,
                                 String player_two,
                                 String player_three,
                                 String player_four,
                                 OnJoinListener listener) {

        // The whole request is built only once the device is online; when it is offline, a Toast
        // is shown and the listener is never called.
        NetworkHelper.checkInternetAndRun(context, new NetworkHelper.NetworkCheckCallback() {
            @Override
            public void onConnected() {

                JSONObject params = new JSONObject();
                try {
                    params.put("match_id", matchId);
                    params.put("user_id", userId);
                    params.put("game_uid", gameUid);
                    params.put("mode", mode);

                    // Only include team if not null
                    if (team != null) {
                        // The lowercased team goes under the key "teame" as written; a null team
                        // leaves the key out entirely.
                        params.put("teame", team.toLowerCase());
                    }

                    params.put("players", players);

                    // Add player slot data
                    params.put("player", player);
                    params.put("player_two", player_two);
                    params.put("player_three", player_three);
                    params.put("player_four", player_four);

                    Log.d("JOIN_MATCH_PARAMS", params.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("JOIN_MATCH_ERROR", "Invalid JSON params: " + e.getMessage());
                    // A failure while building the body reports "Invalid data" and returns before
                    // any request is created.
                    listener.onResult(false, "Invalid data");
                    return;
                }

                // Built directly rather than through the private senders, so it carries no
                // signature and no custom retry policy, and Volley's default timeout applies.
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                        ApiEndpoints.JOIN_MATCH,
                        params,
                        response -> {
                            Log.d("JOIN_MATCH_RESPONSE", response.toString());

                            // Status is compared ignoring case, so "Success" or "SUCCESS" also
                            // reports true; any other or missing status reports false with the
                            // server's message.
                            try {
                                // Status & Message
                                String status = response.optString("status");
                                String message = response.optString("message");
                                Log.d("JOIN_MATCH_STATUS", "Status: " + status + ", Message: " + message +", players: "+response.optString("received"));
                                // Slots
                                JSONObject slots = response.optJSONObject("slots");
                                // Slot counts and entry fee are parsed only for the debug log
                                // below and never reach the listener; a missing "slots" object
                                // leaves all three at 0.
                                int total = 0, filled = 0, remaining = 0;
                                if (slots != null) {
                                    total = slots.optInt("total", 0);
                                    filled = slots.optInt("filled", 0);
                                    remaining = slots.optInt("remaining", 0);
                                }

                                // Entry fee
                                double entryFee = response.optDouble("entry_fee", 0);

                                // Handle success / failure
                                if ("success".equalsIgnoreCase(status)) {
                                    listener.onResult(true, message);
                                } else {

                                    listener.onResult(false, message);
                                }
// Debug log for all parsed values
                                Log.d("JOIN_MATCH_DEBUG", "Total: " + total + ", Filled: " + filled +
                                        ", Remaining: " + remaining + ", Entry Fee: " + entryFee);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("JOIN_MATCH_PARSE", "Response parse error: " + e.getMessage());
                                // A response that cannot be handled reports a fixed "Response
                                // parse error" text instead of the server message.
                                listener.onResult(false, "Response parse error");
                            }
                        },
                        error -> {
                            error.printStackTrace();
                            // Logs the status and body when the server answered, or the Volley
                            // error when it did not; either way the listener receives only the
                            // fixed text "Server error".
                            if (error.networkResponse != null) {
                                Log.e("JOIN_MATCH_SERVER", "Status Code: " + error.networkResponse.statusCode);
                                Log.e("JOIN_MATCH_SERVER", "Response: " + new String(error.networkResponse.data));
                            } else {
                                Log.e("JOIN_MATCH_ERROR", "Volley error: " + error.toString());
                            }
                            listener.onResult(false, "Server error");
                        }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        // This request sends the key under the header name API_KEY, while the
                        // private senders use X-API-KEY.
                        headers.put("API_KEY", "YOUR_API_KEY");
                        return headers;
                    }
                };

                // Goes onto the shared queue owned by AppController, like every other request in
                // this class.
                AppController.getInstance().addToRequestQueue(request);
            }

            @Override
            public void onFailed() {
                // Uses the Context passed to joinMatch, not the static one.
                Toast.makeText(context, "No Internet!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Listener interface
    public interface OnJoinListener {
        /**
         * success is true only when the server's status equals "success", ignoring case.
         */
        void onResult(boolean success, String message);
    }

    // The third argument is not sent to the server
    public static void updateUserProfile(
            Context context,
            int userId,
            String unused,
            String name,
            String number,
            String country,
            String CityTown,
            String gender,
            String dateOfBirth,
            String blood,
            String imagePath,
            String coverPath) {

        // Sends without a connectivity check, and puts the key in the JSON body rather than in a
        // header. A null argument leaves its key out of the body, so only non-null fields are
        // sent.
        JSONObject params = new JSONObject();

        try {
            params.put("api_key", "YOUR_API_KEY");
            params.put("id", userId);
            if (name != null) params.put("name", name);
            if (number != null) params.put("number", number);
            if (country != null) params.put("country", country);
            if (CityTown != null) params.put("CityTown", CityTown);
            if (gender != null) params.put("gender", gender);
            if (dateOfBirth != null) params.put("dateOfBirth", dateOfBirth);
            if (blood != null) params.put("blood", blood);

            // The image and cover paths are sent as plain strings under "profil" and "cover"; no
            // file data is uploaded here.
            if (imagePath != null) params.put("profil", imagePath);
            if (coverPath != null) params.put("cover", coverPath);

        } catch (JSONException e) {
            // A JSONException is only printed, and the request is still sent with whatever keys
            // were already put.
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                ApiEndpoints.UPDATE_USER,
                params,
                response -> {
                    try {
                        // getString throws when "status" is missing, which lands in the catch
                        // below. Unlike joinMatch, the comparison is case-sensitive.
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
     * Reads the static context for the connectivity check, so init must have run. referred_by is
     * sent only when it is non-null and non-empty.
     */
    public static void insertUser(User user, ApiCallback callback) {
        NetworkHelper.checkInternetAndRun(context, new NetworkHelper.NetworkCheckCallback() {
            @Override
            public void onConnected() {
                try {
                    JSONObject data = new JSONObject();
                    data.put("api_key", "YOUR_API_KEY");
                    data.put("name", user.getName());
                    data.put("email", user.getEmail());
                    data.put("profile", user.getProfile());
                    data.put("uid", user.getUid());
                    if (user.getReferredBy() != null && !user.getReferredBy().isEmpty()) {
                        data.put("referred_by", user.getReferredBy());
                    }
                    // Signed with a millisecond timestamp by sendRequest.
                    sendRequest(ApiEndpoints.INSERT_USER, data, callback);
                } catch (Exception e) {
                    if (callback != null) callback.onError("Insert Error: " + e.getMessage());
                }
            }

            @Override
            public void onFailed() {
                Toast.makeText(context, "No Internet!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Unlike its neighbours, skips the connectivity check and calls sendRequest directly; the
     * catch only covers failures while building the body.
     */
    public static void login(String email, String uid, ApiCallback callback) {
        try {
            JSONObject data = new JSONObject();
            data.put("api_key", "YOUR_API_KEY");
            data.put("email", email);
            data.put("uid", uid);
            sendRequest(ApiEndpoints.LOGIN, data, callback);
        } catch (Exception e) {
            if (callback != null) callback.onError("Login Error: " + e.getMessage());
        }
    }

    /**
     * The uid comes from PrefsManager, read when the request is built rather than when getUsers is
     * called.
     */
    public static void getUsers(ApiCallback callback) {
        PrefsManager prefs = PrefsManager.getInstance(context);

        NetworkHelper.checkInternetAndRun(context, new NetworkHelper.NetworkCheckCallback() {
            @Override
            public void onConnected() {
                try {
                    JSONObject data = new JSONObject();
                    data.put("uid", prefs.getCurrentUid());
                    data.put("api_key", "YOUR_API_KEY");
                    sendRequest(ApiEndpoints.GET_USERS, data, callback);
                } catch (Exception e) {
                    if (callback != null) callback.onError("Fetch Error: " + e.getMessage());
                }
            }

            @Override
            public void onFailed() {
                Toast.makeText(context, "No Internet!", Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * The user id comes from PrefsManager's current ID, and the body is signed with a seconds
     * timestamp.
     */
    public static void depositRequest(int amount, String number, String method, String trxId, ApiCallback callback) {
        PrefsManager prefs = PrefsManager.getInstance(context);

        NetworkHelper.checkInternetAndRun(context, new NetworkHelper.NetworkCheckCallback() {
            @Override
            public void onConnected() {
                try {
                    JSONObject data = new JSONObject();
                    data.put("user_id", prefs.getCurrentID());
                    data.put("amount", amount);
                    data.put("method", method);
                    data.put("number", number);
                    data.put("trx_id", trxId);
                    sendRequestWithSecondsTimestamp(ApiEndpoints.DEPOSIT_REQUEST, data, callback);
                } catch (Exception e) {
                    if (callback != null) callback.onError("Deposit Error: " + e.getMessage());
                }
            }

            @Override
            public void onFailed() {
                Toast.makeText(context, "No Internet!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sent without a signature through sendUnsignedRequest. That sender checks connectivity again,
     * so when both checks pass, the online check runs twice.
     */
    public static void withdrawRequest(int amount, String method, String number, ApiCallback callback) {
        PrefsManager prefs = PrefsManager.getInstance(context);

        NetworkHelper.checkInternetAndRun(context, new NetworkHelper.NetworkCheckCallback() {
            @Override
            public void onConnected() {
                try {
                    JSONObject data = new JSONObject();
                    data.put("user_id", prefs.getCurrentID());
                    data.put("amount", amount);
                    data.put("method", method);
                    data.put("number", number);

                    // If the device goes offline between the two checks, a second "No Internet!"
                    // Toast appears and the callback is not called.
                    sendUnsignedRequest(ApiEndpoints.WITHDRAW_REQUEST, data, callback);
                } catch (Exception e) {
                    if (callback != null) callback.onError("Withdraw Error: " + e.getMessage());
                }
            }

            @Override
            public void onFailed() {
                Toast.makeText(context, "No Internet!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts only the current user id, unsigned, to whatever URL the caller passes.
     */
    public static void FastDipuCheck(String url, ApiCallback callback) {
        PrefsManager prefs = PrefsManager.getInstance(context);

        NetworkHelper.checkInternetAndRun(context, new NetworkHelper.NetworkCheckCallback() {
            @Override
            public void onConnected() {
                try {
                    JSONObject data = new JSONObject();
                    data.put("user_id", prefs.getCurrentID());
                    sendUnsignedRequest(url, data, callback);
                } catch (Exception e) {
                    if (callback != null) callback.onError("Result Error: " + e.getMessage());
                }
            }

            @Override
            public void onFailed() {
                Toast.makeText(context, "No Internet!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts mode and match_id, unsigned, to the caller's URL; no user id is included.
     */
    public static void Match_Players(String url, String mode, int match_id, ApiCallback callback) {
        PrefsManager prefs = PrefsManager.getInstance(context);

        NetworkHelper.checkInternetAndRun(context, new NetworkHelper.NetworkCheckCallback() {
            @Override
            public void onConnected() {
                try {
                    JSONObject data = new JSONObject();

                    data.put("mode", mode);
                    data.put("match_id", match_id);
                    sendUnsignedRequest(url, data, callback);
                } catch (Exception e) {
                    if (callback != null) callback.onError("Result Error: " + e.getMessage());
                }
            }

            @Override
            public void onFailed() {
                Toast.makeText(context, "No Internet!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The body holds only mode, posted unsigned to the caller's URL.
     */
    public static void Match_Resultget(String url, String mode, ApiCallback callback) {
        PrefsManager prefs = PrefsManager.getInstance(context);

        NetworkHelper.checkInternetAndRun(context, new NetworkHelper.NetworkCheckCallback() {
            @Override
            public void onConnected() {
                try {
                    JSONObject data = new JSONObject();

                    data.put("mode", mode);
                    sendUnsignedRequest(url, data, callback);
                } catch (Exception e) {
                    if (callback != null) callback.onError("Result Error: " + e.getMessage());
                }
            }

            @Override
            public void onFailed() {
                Toast.makeText(context, "No Internet!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the player's result for a match, signed with a seconds timestamp, to the fixed
     * Match_Result endpoint.
     */
    public static void Match_Result( int match_id,String game_uid,int position,int kills,int win_amount,  ApiCallback callback) {
        PrefsManager prefs = PrefsManager.getInstance(context);

        NetworkHelper.checkInternetAndRun(context, new NetworkHelper.NetworkCheckCallback() {
            @Override
            public void onConnected() {
                try {
                    JSONObject data = new JSONObject();
                    data.put("match_id", match_id);
                    data.put("game_uid", game_uid);
                    data.put("kills", kills);
                    data.put("position", position);
                    data.put("win_amount", win_amount);
                    sendRequestWithSecondsTimestamp(ApiEndpoints.Match_Result, data, callback);
                } catch (Exception e) {
                    if (callback != null) callback.onError("Result Error: " + e.getMessage());
                }
            }

            @Override
            public void onFailed() {
                Toast.makeText(context, "No Internet!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Signed with seconds; the inner ApiCallback forwards success and error unchanged to the
     * caller's callback, skipping both when it is null.
     */
    public static void USER_BALANCE_EXCHANGE( int amount, ApiCallback callback) {
        PrefsManager prefs = PrefsManager.getInstance(context);

        NetworkHelper.checkInternetAndRun(context, new NetworkHelper.NetworkCheckCallback() {
            @Override
            public void onConnected() {
                try {
                    JSONObject data = new JSONObject();
                    data.put("user_id", prefs.getCurrentID());
                    data.put("amount", amount);
                    sendRequestWithSecondsTimestamp(ApiEndpoints.BALANCE_EXCHANGE, data, new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            if (callback != null) callback.onSuccess(response);
                        }

                        @Override
                        public void onError(String error) {
                            if (callback != null) callback.onError(error);
                        }
                    });
                } catch (Exception e) {
                    if (callback != null) callback.onError("Transfer Error: " + e.getMessage());
                }
            }

            @Override
            public void onFailed() {
                Toast.makeText(context, "No Internet!", Toast.LENGTH_SHORT).show();
            }
        });
    }


    // ---------------- Private HTTP Request ----------------

    private static void sendRequest(String url, JSONObject data, ApiCallback callback) {
        // Millisecond timestamp; the signed payload is the body's JSON text, a pipe, then the
        // timestamp, e.g. {"uid":"a"}|12345.
        try {
            long timestamp = System.currentTimeMillis();
            String payload = data.toString() + "|" + timestamp;
            // The signature covers data.toString(), and JsonObjectRequest also sends the body as
            // toString() of the same object, so the server can recompute it from the raw body and
            // the X-Timestamp header.
            String signature = SecureHelper.hmacSha256(payload, "YOUR_HMAC_SECRET");

            ProgressDialog pd = null;
            if (showProgress) {
                pd = new ProgressDialog(context);
                pd.setMessage("Loading...");
                pd.setCancelable(false);
                pd.show();
            }

            // A final copy of pd, so the lambdas below can capture it.
            ProgressDialog finalPd = pd;
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, data,
                    response -> {
                        // The dialog is dismissed inside the callback null check, so it is closed
                        // only when a callback was given.
                        if (callback != null) {
                            if (finalPd != null && finalPd.isShowing()) finalPd.dismiss();
                            callback.onSuccess(response);
                        }
                    },
                    error -> {
                        String errMsg = "Unknown error";
                        // Only Volley's message is forwarded; the HTTP status and body of a failed
                        // response do not reach the callback.
                        if (error != null && error.getMessage() != null) errMsg = error.getMessage();
                        if (callback != null) {
                            if (finalPd != null && finalPd.isShowing()) finalPd.dismiss();
                            callback.onError(errMsg);
                        }
                    }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("X-API-KEY", "YOUR_API_KEY");
                    // The header holds the same timestamp that went into the payload, so the
                    // server can rebuild the signed string.
                    headers.put("X-Timestamp", String.valueOf(timestamp));
                    headers.put("X-Signature", signature);
                    return headers;
                }
            };
            // 20000 ms timeout, one retry and multiplier 1.0, so the retry also waits 20 s. The
            // retry resends the same timestamp and signature, because getHeaders reuses the
            // captured values.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(request);

        } catch (Exception e) {
            // Errors thrown while signing or queueing reach the callback prefixed with "Request
            // Error: ".
            if (callback != null) callback.onError("Request Error: " + e.getMessage());
            Log.e(TAG, "Request Error", e);
        }
    }

    /**
     * Performs its own connectivity check and adds the request straight to AppController's queue.
     * It sets no retry policy, so Volley's defaults apply, and it sends only the X-API-KEY header.
     */
    private static void sendUnsignedRequest(String url, JSONObject data, ApiCallback callback) {
        NetworkHelper.checkInternetAndRun(context, new NetworkHelper.NetworkCheckCallback() {
            @Override
            public void onConnected() {
                RequestQueue queue = AppController.getInstance().getRequestQueue();
                JsonObjectRequest request = new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        data,
                        response -> {
                            Log.d("API_RESPONSE", response.toString());
                            if (callback != null) callback.onSuccess(response);
                        },
                        error -> {
                            // Raw server response log
                            if (error.networkResponse != null && error.networkResponse.data != null) {
                                String rawBody = new String(error.networkResponse.data);
                                // The raw error body is logged so that server messages are
                                // visible, since the callback receives only Volley's message.
                                Log.e("SERVER_RAW", rawBody);
                            }

                            String errMsg = (error.getMessage() != null) ? error.getMessage() : "Unknown error";
                            // The callback runs before the status code is logged, and only
                            // Volley's message or "Unknown error" reaches it.
                            if (callback != null) callback.onError(errMsg);

                            // Log the HTTP status code
                            if (error.networkResponse != null) {
                                int statusCode = error.networkResponse.statusCode;
                                // Logged under the MATCH_SERVER tag for every caller of this
                                // sender, including withdrawals.
                                Log.e("MATCH_SERVER", "Status Code : " + statusCode);
                            }
                        }
                ) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("X-API-KEY", "YOUR_API_KEY");
                        return headers;
                    }
                };
                queue.add(request);
            }

            @Override
            public void onFailed() {
                Toast.makeText(context, "No Internet!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same as sendRequest, except the timestamp is whole seconds: 12345678 ms becomes 12345.
     * DEPOSIT_REQUEST, Match_Result and BALANCE_EXCHANGE use this sender; INSERT_USER, LOGIN and
     * GET_USERS use milliseconds.
     */
    private static void sendRequestWithSecondsTimestamp(String url, JSONObject data, ApiCallback callback) {
        try {
            long timestamp = System.currentTimeMillis() / 1000;
            String payload = data.toString() + "|" + timestamp;
            String signature = SecureHelper.hmacSha256(payload, "YOUR_HMAC_SECRET");

            ProgressDialog pd = null;
            if (showProgress) {
                pd = new ProgressDialog(context);
                pd.setMessage("Loading...");
                pd.setCancelable(false);
                pd.show();
            }

            ProgressDialog finalPd = pd;
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, data,
                    response -> {
                        if (callback != null) {
                            if (finalPd != null && finalPd.isShowing()) finalPd.dismiss();
                            callback.onSuccess(response);
                        }
                    },
                    error -> {
                        String errMsg = "Unknown error";
                        if (error != null && error.getMessage() != null) errMsg = error.getMessage();
                        if (callback != null) {
                            if (finalPd != null && finalPd.isShowing()) finalPd.dismiss();
                            callback.onError(errMsg);
                        }
                    }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("X-API-KEY", "YOUR_API_KEY");
                    headers.put("X-Timestamp", String.valueOf(timestamp));
                    headers.put("X-Signature", signature);
                    return headers;
                }
            };
            // Same 20-second, single-retry policy, and the retry reuses the same seconds
            // timestamp.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(request);

        } catch (Exception e) {
            if (callback != null) callback.onError("Request Error: " + e.getMessage());
            Log.e(TAG, "Request Error", e);
        }
    }
}
