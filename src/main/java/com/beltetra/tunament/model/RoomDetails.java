/*
 * Fetches room access details for a match and delivers them as a RoomDetails through RoomCallback.
 * getRoomDetails posts the match id as JSON to the URL in ApiEndpoints.SHOW_PASS through Volley,
 * with JSON and API_KEY headers, and passes the request to AppController's queue. The reply's
 * show_room flag picks which fields are filled. Failures while building the request, while parsing
 * the reply, or on the network are reported through onError.
 */
package com.beltetra.tunament.model;

import com.beltetra.tunament.server.ApiEndpoints;
import com.beltetra.tunament.server.AppController;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RoomDetails {

    private static final String URL = ApiEndpoints.SHOW_PASS;
    private static final String API_KEY = "YOUR_API_KEY";

    private String status;
    private boolean showRoom;

    private String roomId;
    private String roomPassword;
    private String matchTime;

    private String remainingTime;
    private String message;

    // GETTERS
    public String getStatus() { return status; }
    public boolean isShowRoom() { return showRoom; }
    public String getRoomId() { return roomId; }
    public String getRoomPassword() { return roomPassword; }
    public String getMatchTime() { return matchTime; }
    public String getRemainingTime() { return remainingTime; }
    public String getMessage() { return message; }

    // SETTERS
    public void setStatus(String status) { this.status = status; }
    public void setShowRoom(boolean showRoom) { this.showRoom = showRoom; }
    public void setRoomId(String roomId) { this.roomId = roomId; }
    public void setRoomPassword(String roomPassword) { this.roomPassword = roomPassword; }
    public void setMatchTime(String matchTime) { this.matchTime = matchTime; }
    public void setRemainingTime(String remainingTime) { this.remainingTime = remainingTime; }
    public void setMessage(String message) { this.message = message; }


    public interface RoomCallback {
        void onSuccess(RoomDetails data);
        void onError(String error);
    }

    // API CALL FUNCTION
    public static void getRoomDetails(Context context, int match_id, RoomCallback callback) {

        try {
            JSONObject body = new JSONObject();
            // The body has a single field, so match_id 42 sends {"match_id":42}.
            body.put("match_id", match_id);

            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    URL,
                    body,
                    response -> {
                        try {

                            RoomDetails model = new RoomDetails();

                            model.setStatus(response.optString("status"));
                            // optBoolean returns false when show_room is missing, so such replies
                            // take the else branch.
                            model.setShowRoom(response.optBoolean("show_room"));

                            // Only one group of fields is set and the other stays null: room id,
                            // password and match time when true, remaining time and message when
                            // false. Callers read the group that matches isShowRoom.
                            if (model.isShowRoom()) {

                                model.setRoomId(response.optString("room_id"));
                                model.setRoomPassword(response.optString("room_password"));
                                model.setMatchTime(response.optString("match_time"));

                            } else {

                                model.setRemainingTime(response.optString("remaining_time"));
                                model.setMessage(response.optString("message"));
                            }

                            callback.onSuccess(model);

                        } catch (Exception e) {
                            // Any exception while filling the model reaches onError as its
                            // toString text.
                            callback.onError(e.toString());
                        }
                    },
                    error -> {
                        // An HTTP error reply yields only its status code, such as "Error Code:
                        // 401". Timeouts and connection failures have no networkResponse, so they
                        // send the error's own text.
                        if (error.networkResponse != null) {
                            callback.onError("Error Code: " + error.networkResponse.statusCode);
                        } else {
                            callback.onError(error.toString());
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    // The key travels as a header named API_KEY on every call, alongside the JSON
                    // body.
                    headers.put("API_KEY", API_KEY);
                    return headers;
                }
            };

            AppController.getInstance().addToRequestQueue(request);

        } catch (Exception e) {
            // Catches failures before the request is queued, such as a JSONException while
            // building the body.
            callback.onError(e.toString());
        }
    }
}
