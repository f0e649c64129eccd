package com.beltetra.tunament.userview;

/** One match_players row: a match the user joined. */
public class PlayerModel {

    private int id;
    private int user_id;
    private int match_id;
    private String game_uid;
    private String team_id;

    public void setId(int id) {
        this.id = id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setMatch_id(int match_id) {
        this.match_id = match_id;
    }

    public void setGame_uid(String game_uid) {
        this.game_uid = game_uid;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }
}
