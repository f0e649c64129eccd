/*
 * Mutable holder that pairs a Players object with a total player count; both are set through
 * setters, and nothing checks that they agree.
 */
package com.beltetra.tunament.model;

public class PlayerList {
    private Players players;
    private int total_players;

    // Getters and Setters
    public Players getPlayers() {
        return players;
    }

    public void setPlayers(Players players) {
        this.players = players;
    }

    public int getTotal_players() {
        return total_players;
    }

    public void setTotal_players(int total_players) {
        this.total_players = total_players;
    }
}
