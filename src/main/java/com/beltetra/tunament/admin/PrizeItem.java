/*
 * Holds one prize line, a position name paired with an integer amount, set at construction and
 * changeable through setters.
 */
package com.beltetra.tunament.admin;

public class PrizeItem {
    private String positionName;
    private int prizeAmount;

    /**
     * Stores values as given, with no checks for null names or negative amounts.
     */
    public PrizeItem(String positionName, int prizeAmount) {
        this.positionName = positionName;
        this.prizeAmount = prizeAmount;
    }

    // Getter-Setter
    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public int getPrizeAmount() {
        return prizeAmount;
    }

    public void setPrizeAmount(int prizeAmount) {
        this.prizeAmount = prizeAmount;
    }
}
