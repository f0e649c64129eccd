/*
 * Holds one match as parsed from the server: ids, money figures, slot counts, room details and a
 * sorted prize breakdown. The constructor fills the scalar fields, and show_room,
 * total_position_prize and the prize list are set afterwards through their setters. Until those
 * setters run, a new object has false, 0.0 and an empty list for them. It is Serializable, so
 * serializing it also serializes the prize list and every PrizeItem in it.
 */
package com.beltetra.tunament.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Catagory implements Serializable {

    private int id;
    private int match_id;
    private String title;
    private String game;
    private String match_type;
    /**
     * These three are boxed Doubles, so they can be null if a caller passes null; when built from
     * JSON with optDouble, a missing key gives NaN instead.
     */
    private Double entry_fee;
    private Double per_kill;
    private Double prize_pool;
    private int total_slots;
    private int filled_slots;
    /**
     * Stored as given and not computed from total_slots minus filled_slots, so the three agree
     * only if the source sends consistent values.
     */
    private int remaining_slots;

    private String map_name;
    private String mode;
    private String match_time;

    private String room_id;
    private String room_password;
    /**
     * Stays false until setShow_room is called.
     */
    private boolean show_room;

    private String team_size;
    private String status;
    private String created_at;
    /**
     * Starts as an empty list in the constructor and is replaced as a whole by setPrize_breakdown.
     */
    private List<PrizeItem> prize_breakdown;
    /**
     * Set on its own through its setter and independent of prize_pool.
     */
    private double total_position_prize;
    public Catagory(int id, int match_id, String title, String game,
                    String match_type, Double entry_fee, Double per_kill, Double prize_pool,
                    int total_slots, int filled_slots, int remaining_slots,
                    String map_name, String mode, String match_time,
                    String room_id, String room_password, String team_size,
                    String status, String created_at) {

        this.id = id;
        this.match_id = match_id;
        this.title = title;
        this.game = game;
        this.match_type = match_type;
        this.entry_fee = entry_fee;
        this.per_kill = per_kill;
        this.prize_pool = prize_pool;
        this.total_slots = total_slots;
        this.filled_slots = filled_slots;
        this.remaining_slots = remaining_slots;
        this.map_name = map_name;
        this.mode = mode;
        this.match_time = match_time;
        this.room_id = room_id;
        this.room_password = room_password;
        this.team_size = team_size;
        this.status = status;
        this.created_at = created_at;
        this.prize_breakdown = new ArrayList<>();
    }

    // Getters

    public int getId() {
        return id;
    }

    public int getMatch_id() {
        return match_id;
    }

    public String getTitle() {
        return title;
    }

    public String getGame() {
        return game;
    }

    public String getMatch_type() {
        return match_type;
    }

    public Double getEntry_fee() {
        return entry_fee;
    }

    public Double getPer_kill() {
        return per_kill;
    }

    public Double getPrize_pool() {
        return prize_pool;
    }

    public int getTotal_slots() {
        return total_slots;
    }

    public int getFilled_slots() {
        return filled_slots;
    }

    public int getRemaining_slots() {
        return remaining_slots;
    }

    public String getMap_name() {
        return map_name;
    }

    public String getMode() {
        return mode;
    }

    public String getMatch_time() {
        return match_time;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getRoom_password() {
        return room_password;
    }

    public String getTeam_size() {
        return team_size;
    }

    public String getStatus() {
        return status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public boolean isShow_room() {
        return show_room;
    }

    public double getTotal_position_prize() {
        return total_position_prize;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public List<PrizeItem> getPrize_breakdown() {
        return prize_breakdown;
    }

    /**
     * Replaces the list reference; passing null makes getPrize_breakdown return null.
     */
    public void setPrize_breakdown(List<PrizeItem> prize_breakdown) {
        this.prize_breakdown = prize_breakdown;
    }

    public void setShow_room(boolean show_room) {
        this.show_room = show_room;
    }

    public void setTotal_position_prize(double total_position_prize) {
        this.total_position_prize = total_position_prize;
    }
}
