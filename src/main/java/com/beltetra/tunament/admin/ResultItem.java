/*
 * Holds one player's match result and sends results to the admin result endpoint as JSON POST
 * requests through Volley. toJson turns a result and its team entries into one object, and each
 * team entry comes from TeamItem.toJson. uploads wraps a list of those objects under match_id and
 * results. upload instead sends one result's fields flat, with no team or leader data. Both upload
 * paths build the body string once, sign that string for a header and send its bytes, then queue
 * the request on the AppController queue with the same retry policy.
 */
package com.beltetra.tunament.admin;

import com.beltetra.tunament.server.ApiEndpoints;
import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.beltetra.tunament.server.AppController;
import com.beltetra.tunament.server.SecureHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultItem {
    private String game_uid;
    private int kills;
    private int position;
    private double win_amount;
    private boolean isLeader;
private List<TeamItem> teamList;

    
/**
 * Stores teamList as the given reference, not a copy, so later changes to the caller's list show
 * up in toJson. teamList may be null, and isLeader and teamList can only be set here since neither
 * has a setter.
 */
public ResultItem(String game_uid, int kills, int position, double win_amount, boolean isLeader, List<TeamItem> teamList) {
    this.game_uid = game_uid;
    this.kills = kills;
    this.position = position;
    this.win_amount = win_amount;
    this.isLeader = isLeader;
    this.teamList = teamList;
}


    // Getter & Setter
    public String getGame_uid() {
        return game_uid;
    }

    public void setGame_uid(String game_uid) {
        this.game_uid = game_uid;
    }

    public int getKills() {
        return kills;
    }

    public void setKills(int kills) {
        this.kills = kills;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public double getWin_amount() {
        return win_amount;
    }

    public void setWin_amount(double win_amount) {
        this.win_amount = win_amount;
    }

    public boolean isLeader() {
        return isLeader;
    }

    public List<TeamItem> getTeamList() {
    return teamList;
}


public JSONObject toJson() {
    JSONObject obj = new JSONObject();
    try {
        // A null teamList becomes an empty list, so the object gets "team": [] instead of a
        // NullPointerException in the loop below.
        List<TeamItem> team = teamList == null ? new ArrayList<>() : teamList;

        obj.put("game_uid", game_uid);
        obj.put("kills", kills);
        obj.put("position", position);
        obj.put("win_amount", win_amount);
        obj.put("is_leader", isLeader);

        JSONArray teamArray = new JSONArray();
        for (TeamItem t : team) {
            teamArray.put(t.toJson());
        }

        obj.put("team", teamArray);

    } catch (JSONException e) {
        e.printStackTrace();
    }
    return obj;


}

    /**
     * Sends every result of one match in a single request with the body {match_id, results:[...]},
     * where each element comes from toJson. The outcome reaches listener or errorListener through
     * Volley.
     */
    public static void uploads(Context context, int matchId,
                               List<ResultItem> resultList,
                               Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener) {

        // A null or empty list only logs and returns: no request is queued and neither listener is
        // called, so a caller waiting on a callback gets none.
        if (resultList == null || resultList.isEmpty()) {
            Log.e("UPLOAD", "Empty list");
            return;
        }

        JSONObject root = new JSONObject();
        try {
            root.put("match_id", matchId);

            JSONArray resultsArray = new JSONArray();
            for (ResultItem item : resultList) {
                JSONObject obj = item.toJson();
                Log.d("UPLOAD_ITEM", "\u27a1 " + obj.toString());
                resultsArray.put(obj);
            }
            root.put("results", resultsArray);

        } catch (JSONException e) {
            Log.e("UPLOAD_JSON_ERROR", e.toString());
            e.printStackTrace();
        }

        // The body is serialised once into requestBody. getHeaders signs exactly this string and
        // getBody sends its bytes, so the signature is computed over the same text the server
        // receives.
        final String requestBody = root.toString();
        Log.d("UPLOAD_REQUEST_BODY", requestBody);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                ApiEndpoints.RESULT_REQUEST_ADMIN,
                root,
                listener,
                errorListener
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                try {
                    // If signing throws, the catch skips all three puts, and the request is queued
                    // with an empty header map.
                    String signature = SecureHelper.hmacSha256(requestBody, "YOUR_HMAC_SECRET");
                    headers.put("X-API-KEY", "YOUR_API_KEY");
                    headers.put("Signature", signature);
                    headers.put("Content-Type", "application/json");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }

            @Override
            public byte[] getBody() {
                try {
                    // Overrides JsonObjectRequest's own body so the bytes sent are the UTF-8
                    // encoding of requestBody, the string that was signed.
                    return requestBody.getBytes("utf-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };

        // Uses a 10 s timeout on the first attempt and up to 2 retries, so at most 3 sends. With
        // the default backoff multiplier of 1, each retry doubles the timeout: 10 s, then 20 s,
        // then 40 s.
        request.setRetryPolicy(new DefaultRetryPolicy(10_000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    // Uploads a single result
    public static void upload(Context context, int matchId, String game_uid, int kills, int position, double win_amount,
           Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener) {


        // Builds a flat body with match_id and one player's fields. Unlike uploads, it has no
        // empty-input check, no team array and no is_leader key, but it posts to the same
        // endpoint.
        JSONObject root = new JSONObject();
        try {
            root.put("match_id", matchId);
            root.put("game_uid", game_uid);
            root.put("kills", kills);
            root.put("position", position);
            root.put("win_amount", win_amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String requestBody = root.toString();

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                ApiEndpoints.RESULT_REQUEST_ADMIN,
                root,
                listener,
                errorListener
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                try {
                    String signature = SecureHelper.hmacSha256(requestBody, "YOUR_HMAC_SECRET");
                    headers.put("X-API-KEY", "YOUR_API_KEY");
                    headers.put("Signature", signature);
                    headers.put("Content-Type", "application/json");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }

            @Override
            public byte[] getBody() {
                try {
                    return requestBody.getBytes("utf-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };

        // Same retry settings as uploads: a 10 s first timeout and at most 2 retries.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }
}
