/*
 * Plain holder for one match's stats: kill, damage and heal counts plus time and mode strings, all
 * public and mutable.
 */
package com.beltetra.tunament.model;

public class DataModel {
    public int kills;
    public int damage;
    public int heal;
    public String time;
    public String mode;

    public DataModel(int kills, int damage, int heal, String time, String mode) {
        this.kills = kills;
        this.damage = damage;
        this.heal = heal;
        this.time = time;
        this.mode = mode;
    }
}
