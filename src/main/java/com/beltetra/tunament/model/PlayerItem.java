/*
 * Read-only holder for a player's name, serial number and the total player count, all set once in
 * the constructor.
 */
package com.beltetra.tunament.model;

public class PlayerItem {

    private String name;
    private int serial;
    private int totalPlayers;

    public PlayerItem(String name, int serial, int totalPlayers) {
        this.name = name;
        this.serial = serial;
        this.totalPlayers = totalPlayers;
    }

    public String getName() {
        return name;
    }

    public int getSerial() {
        return serial;
    }

    public int getTotalPlayers() {
        return totalPlayers;
    }
}
