/*
 * A mutable data holder for a wallet record: two integer ids, four double amounts and a timestamp
 * kept as text. Each field has a plain getter and setter with no validation or conversion.
 */
package com.beltetra.tunament.userview;

public class WalletModel {

    /**
     * Numeric fields start at 0 and updated_at starts at null until a setter runs.
     */
    private int id;
    private int user_id;
    private double play_balance;
    private double win_balance;
    private double referral_pending;
    private double referral_claimed;
    /**
     * Kept as a string, and nothing in this class parses it into a date.
     */
    private String updated_at;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public double getPlay_balance() {
        return play_balance;
    }

    public void setPlay_balance(double play_balance) {
        this.play_balance = play_balance;
    }

    public double getWin_balance() {
        return win_balance;
    }

    public void setWin_balance(double win_balance) {
        this.win_balance = win_balance;
    }

    public double getReferral_pending() {
        return referral_pending;
    }

    public void setReferral_pending(double referral_pending) {
        this.referral_pending = referral_pending;
    }

    public double getReferral_claimed() {
        return referral_claimed;
    }

    public void setReferral_claimed(double referral_claimed) {
        this.referral_claimed = referral_claimed;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    @Override
    public String toString() {
        // Doubles print through Java's default formatting and updated_at is wrapped in single
        // quotes. For example, id 3, user_id 7, play_balance 50 and an unset updated_at give
        // WalletModel{id=3, user_id=7, play_balance=50.0, …, updated_at='null'}.
        return "WalletModel{" +
                "id=" + id +
                ", user_id=" + user_id +
                ", play_balance=" + play_balance +
                ", win_balance=" + win_balance +
                ", referral_pending=" + referral_pending +
                ", referral_claimed=" + referral_claimed +
                ", updated_at='" + updated_at + '\'' +
                '}';
    }
}
