package com.beltetra.tunament.server;

import org.json.JSONObject;

/**
 * What UserRepository posts to its LiveData: whether the call worked, a message, and the server's
 * JSON (null on failure).
 */
public class ApiResponse {

    private final boolean success;
    private final String message;
    private final JSONObject data;

    public ApiResponse(boolean success, String message, JSONObject data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getData() {
        return data;
    }
}
