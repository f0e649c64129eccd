/*
 * Mutable holder for up to four player name strings, one per slot, read and written through plain
 * getters and setters; a slot never set stays null.
 */
package com.beltetra.tunament.model;

public class Players {
    private String player;
    private String player_two;
    private String player_three;
    private String player_four;

    public String  getPlayer(){
        return player;
    }
    public void setPlayer(String player){
        // Setters store any value as given, including null or the same name in several slots.
        this.player = player;
    }

    public String  getPlayer_two() {
        return player_two;
    }
    public void setPlayer_two(String player_two) {
        this.player_two = player_two;
    }

    public String  getPlayer_three() {
        return player_three;
    }
    public void setPlayer_three(String player_three) {
        this.player_three = player_three;
    }

    public String  getPlayer_four() {
        return player_four;
    }
    public void setPlayer_four(String player_four) {
        this.player_four = player_four;
    }
}
