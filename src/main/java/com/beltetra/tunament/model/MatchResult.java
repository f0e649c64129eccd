/*
 * Reads one match's result, including its list of player results, from a JSON object into a
 * Serializable value that has getters only.
 */
package com.beltetra.tunament.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchResult implements Serializable {
    private int matchId;
    private String title;
    private String mode;
    private String matchType;
    private String matchTime;
    /**
     * Never null; fromJson only appends to it.
     */
    private List<PlayerResult> players = new ArrayList<>();

    public int getMatchId() { return matchId; }
    public String getTitle() { return title; }
    public String getMode() { return mode; }
    public String getMatchType() { return matchType; }
    public String getMatchTime() { return matchTime; }
    public List<PlayerResult> getPlayers() { return players; }

    /**
     * Missing fields become 0 or an empty string, and a missing players array leaves the list
     * empty. A players element that is not a JSON object makes getJSONObject throw, and the
     * exception propagates, so no partial result is returned.
     */
    public static MatchResult fromJson(JSONObject obj) throws JSONException {
        MatchResult mr = new MatchResult();
        mr.matchId = obj.optInt("match_id");
        mr.title = obj.optString("title");
        mr.mode = obj.optString("mode");
        mr.matchType = obj.optString("match_type");
        mr.matchTime = obj.optString("match_time");
        JSONArray playersArray = obj.optJSONArray("players");
        if (playersArray != null) {
            for (int i = 0; i < playersArray.length(); i++) {
                mr.players.add(PlayerResult.fromJson(playersArray.getJSONObject(i)));
            }
        }
        return mr;
    }
}
