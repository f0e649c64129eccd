package com.beltetra.tunament.userview;

/** One deposit row of the user bundle. */
public class DepositsModel {

    private int id;
    private int user_id;
    private double amount;
    private String status;
    private String created_at;

    public void setId(int id) {
        this.id = id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
