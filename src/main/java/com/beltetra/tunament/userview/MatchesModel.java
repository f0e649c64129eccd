package com.beltetra.tunament.userview;

/** One played-match row (kills, position, winnings) of the user bundle. */
public class MatchesModel {

    private int id;
    private int user_id;
    private String match_id;
    private int kills;
    private int position;
    private double win_amount;
    private String created_at;

    public void setId(int id) {
        this.id = id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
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

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
