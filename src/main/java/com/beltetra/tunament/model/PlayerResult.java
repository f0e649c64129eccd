/*
 * Holds one player's result row (user id, name, kills, position, winnings, rank and label). It has
 * no setters, so fromJson is the only way the fields get filled. Being Serializable lets a result
 * be passed along in serialized form.
 */
package com.beltetra.tunament.model;

import org.json.JSONObject;

public class PlayerResult implements java.io.Serializable {

    private int userId;
    private String name;
    private int kills;
    private int position;
    private double winAmount;
    private int rank;
    private String label;

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public int getKills() {
        return kills;
    }

    public int getPosition() {
        return position;
    }

    public double getWinAmount() {
        return winAmount;
    }

    public int getRank() {
        return rank;
    }

    public String getLabel() {
        return label;
    }

    public static PlayerResult fromJson(JSONObject obj) {

        PlayerResult model = new PlayerResult();

        // Missing keys fall back to org.json defaults: 0 for the ints, an empty string for name
        // and label, and NaN for win_amount.
        model.userId = obj.optInt("user_id");
        model.name = obj.optString("name");
        model.kills = obj.optInt("kills");
        model.position = obj.optInt("position");
        model.winAmount = obj.optDouble("win_amount");
        model.rank = obj.optInt("rank");
        model.label = obj.optString("label");

        return model;
    }
}
