/*
 * Holds one team entry's kills, position and winnings, and converts it to the JSON object that
 * ResultItem.toJson places in its team array.
 */
package com.beltetra.tunament.admin;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamItem {
    private int kills;
    private int position;
    private double win_amount;

    public TeamItem(int kills, int position, double win_amount) {
        this.kills = kills;
        this.position = position;
        this.win_amount = win_amount;
    }

    public int getKills() {
        return kills;
    }

    public int getPosition() {
        return position;
    }

    public double getWin_amount() {
        return win_amount;
    }

    public void setKills(int kills) {
        this.kills = kills;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setWin_amount(double win_amount) {
        this.win_amount = win_amount;
    }

    /**
     * Uses the same kills, position and win_amount keys as a result. A NaN or infinite win_amount
     * makes put throw, and the object is then returned without win_amount.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("kills", kills);
            obj.put("position", position);
            obj.put("win_amount", win_amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
