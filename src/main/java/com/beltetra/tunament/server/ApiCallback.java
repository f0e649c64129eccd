/*
 * Receives one server request's outcome: a parsed JSON response or an error message.
 */
package com.beltetra.tunament.server;

import org.json.JSONObject;

public interface ApiCallback {
    void onSuccess(JSONObject response);
    void onError(String message);
}
