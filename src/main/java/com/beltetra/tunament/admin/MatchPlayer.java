/*
 * Represents one match entry row with string fields copied from JSON, and loads lists of such rows
 * from the server. loadMatchPlayers POSTs api_key and an optional match_id as form fields and
 * checks the reply's success flag. It turns each element of the data array into an instance
 * through fromJson, logs each entry's players list, and hands the result to an OnDataLoaded
 * listener. Network failures, parse errors and a false success flag all end in onError with one
 * message string.
 */
package com.beltetra.tunament.admin;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.beltetra.tunament.server.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchPlayer {

    private String id;
    private String match_id;
    private String user_id;
    private String game_uid;
    private String team_id;
    /**
     * Starts as an empty list, and fromJson replaces it only when the JSON has a players array, so
     * after fromJson it is never null.
     */
    private List<String> players = new ArrayList<>();
    private String team_members;
    private String current_members;
    private String joined_at;

    private String user_name;
    private String user_phone;

    private String match_title;
    private String game_name;
    private String match_type;
    private String entry_fee;
    private String prize_pool;

    public MatchPlayer() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMatchId() {
        return match_id;
    }

    public void setMatchId(String match_id) {
        this.match_id = match_id;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public String getGameUid() {
        return game_uid;
    }

    public void setGameUid(String game_uid) {
        this.game_uid = game_uid;
    }

    public String getTeamId() {
        return team_id;
    }

    public void setTeamId(String team_id) {
        this.team_id = team_id;
    }

    public List<String> getPlayers() {
        return players;
    }

    public void setPlayers(List<String> players) {
        this.players = players;
    }

    public String getTeamMembers() {
        return team_members;
    }

    public void setTeamMembers(String team_members) {
        this.team_members = team_members;
    }

    public String getCurrentMembers() {
        return current_members;
    }

    public void setCurrentMembers(String current_members) {
        this.current_members = current_members;
    }

    public String getJoinedAt() {
        return joined_at;
    }

    public void setJoinedAt(String joined_at) {
        this.joined_at = joined_at;
    }

    public String getUserName() {
        return user_name;
    }

    public void setUserName(String user_name) {
        this.user_name = user_name;
    }

    public String getUserPhone() {
        return user_phone;
    }

    public void setUserPhone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getMatchTitle() {
        return match_title;
    }

    public void setMatchTitle(String match_title) {
        this.match_title = match_title;
    }

    public String getGameName() {
        return game_name;
    }

    public void setGameName(String game_name) {
        this.game_name = game_name;
    }

    public String getMatchType() {
        return match_type;
    }

    public void setMatchType(String match_type) {
        this.match_type = match_type;
    }

    public String getEntryFee() {
        return entry_fee;
    }

    public void setEntryFee(String entry_fee) {
        this.entry_fee = entry_fee;
    }

    public String getPrizePool() {
        return prize_pool;
    }

    public void setPrizePool(String prize_pool) {
        this.prize_pool = prize_pool;
    }

    // JSON → MatchPlayer
    public static MatchPlayer fromJson(JSONObject obj) {
        MatchPlayer item = new MatchPlayer();
        // optString yields "" for a missing key and the text of other types, e.g. entry_fee 20
        // becomes "20" and a JSON null becomes "null".
        item.setId(obj.optString("id"));
        item.setMatchId(obj.optString("match_id"));
        item.setUserId(obj.optString("user_id"));
        item.setGameUid(obj.optString("game_uid"));
        item.setTeamId(obj.optString("team_id"));
        item.setTeamMembers(obj.optString("team_members"));
        item.setCurrentMembers(obj.optString("current_members"));
        item.setJoinedAt(obj.optString("joined_at"));
        item.setUserName(obj.optString("user_name"));
        item.setUserPhone(obj.optString("user_phone"));
        item.setMatchTitle(obj.optString("match_title"));
        item.setGameName(obj.optString("game_name"));
        item.setMatchType(obj.optString("match_type"));
        item.setEntryFee(obj.optString("entry_fee"));
        item.setPrizePool(obj.optString("prize_pool"));

        // optJSONArray returns null when players is missing or not an array, leaving the default
        // empty list. Elements are read with optString, so [1,"a"] becomes "1" and "a".
        JSONArray playersArray = obj.optJSONArray("players");
        if (playersArray != null) {
            List<String> playersList = new ArrayList<>();
            for (int i = 0; i < playersArray.length(); i++) {
                playersList.add(playersArray.optString(i));
            }
            item.setPlayers(playersList);
        }

        return item;
    }

    // Load match players, filtered by match_id when one is given
    public static void loadMatchPlayers(Context context, String url, String match_id, OnDataLoaded listener) {

        StringRequest request = new StringRequest(Request.Method.POST, url,

                response -> {

                    try {

                        // A reply that is not a JSON object throws here and goes to onError with
                        // the exception message, which may be null.
                        JSONObject json = new JSONObject(response);

                        // A missing success key counts as false, so such replies fail with the
                        // server message, or with "Unknown error" when none is given.
                        if (!json.optBoolean("success")) {

                            listener.onError(
                                    json.optString(
                                            "message",
                                            "Unknown error"
                                    )
                            );

                            return;
                        }

                        ArrayList<MatchPlayer> list =
                                new ArrayList<>();

                        // A missing or non-array data field yields an empty list that is still
                        // passed to onSuccess.
                        JSONArray dataArray =
                                json.optJSONArray("data");

                        if (dataArray != null) {

                            for (
                                    int i = 0;
                                    i < dataArray.length();
                                    i++
                            ) {

                                // getJSONObject throws if an element is not an object, which
                                // abandons the whole list and reports onError instead of returning
                                // the entries parsed so far.
                                JSONObject obj =
                                        dataArray.getJSONObject(i);

                                MatchPlayer player =
                                        fromJson(obj);

                                list.add(player);

                                // Players Debug
                                List<String> players =
                                        player.getPlayers();

                                // Logging only: each player string is written with its index, e.g.
                                // "Player 0: ...", and a separator line ends each entry.
                                if (players != null
                                        && !players.isEmpty()) {

                                    for (
                                            int j = 0;
                                            j < players.size();
                                            j++
                                    ) {

                                        Log.d(
                                                "MATCH_DEBUG",
                                                "Player " + j
                                                        + ": "
                                                        + players.get(j)
                                        );
                                    }

                                } else {

                                    Log.d(
                                            "MATCH_DEBUG",
                                            "Players: EMPTY or NULL"
                                    );
                                }

                                Log.d(
                                        "MATCH_DEBUG",
                                        "======================"
                                );
                            }
                        }

                        // Reached with the complete list, possibly empty, once every element has
                        // parsed.
                        listener.onSuccess(list);

                    } catch (Exception e) {

                        listener.onError(e.getMessage());
                    }

                },

                error -> {

                    // Falls back to toString when the message is null, so onError receives at
                    // least the error's class name.
                    listener.onError(
                            error.getMessage() != null
                                    ? error.getMessage()
                                    : error.toString()
                    );
                }

        ) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params =
                        new HashMap<>();

                params.put(
                        "api_key",
                        "YOUR_API_KEY"
                );

                // null and "" are both treated as no filter, so the server then receives only
                // api_key.
                if (match_id != null
                        && !match_id.isEmpty()) {

                    params.put(
                            "match_id",
                            match_id
                    );
                }

                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Both methods are called from Volley's callbacks without a null check, so the listener given
     * to loadMatchPlayers must not be null.
     */
    public interface OnDataLoaded {

        void onSuccess(ArrayList<MatchPlayer> players);

        void onError(String error);
    }
}
