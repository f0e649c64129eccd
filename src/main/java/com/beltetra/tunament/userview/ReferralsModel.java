package com.beltetra.tunament.userview;

/** One referral row: a user this user referred and its reward. */
public class ReferralsModel {

    private int id;
    private int user_id;
    private int referred_user_id;
    private double reward;
    private String status;
    private String created_at;

    public void setId(int id) {
        this.id = id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setReferred_user_id(int referred_user_id) {
        this.referred_user_id = referred_user_id;
    }

    public void setReward(double reward) {
        this.reward = reward;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
