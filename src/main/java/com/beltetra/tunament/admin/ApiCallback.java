/*
 * Callback pair: a parsed JSON object on success, otherwise an error message.
 */
package com.beltetra.tunament.admin;

import org.json.JSONObject;

public interface ApiCallback {
    void onSuccess(JSONObject jo);
    void onError(String message);
}
