package com.beltetra.tunament.model;

import java.io.Serializable;

/** One row of a match's prize_breakdown: a position title and its amount. */
public class PrizeItem implements Serializable {

    private final String title;
    private final double amount;

    public PrizeItem(String title, double amount) {
        this.title = title;
        this.amount = amount;
    }

    public String getTitle() {
        return title;
    }

    public double getAmount() {
        return amount;
    }
}
