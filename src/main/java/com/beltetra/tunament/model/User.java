/*
 * Holds one user's profile, wallet amounts, match stats, status flags and referral data as a plain
 * mutable value object with no logic of its own. The constructor takes only the seven identity and
 * profile strings and zeroes every balance and stat and clears both flags. The id, the referral
 * fields and all later balance, stat and flag values come only through setters. toString prints
 * every field except password, so a logged User does not expose it.
 */
package com.beltetra.tunament.model;

/**
 * User
 * Represents a registered user with profile & wallet details.
 */
public class User {

    // Basic Info
    private int id;
    /**
     * These seven strings have getters but no setters, so after construction they can only change
     * by building a new User.
     */
    private String name, email, password, profile, uid, gameUid, gameName;

    // Wallet Info
    private double walletBalance, mainBalance;
    /**
     * The four amounts are stored exactly as passed to their setters; nothing here adds, transfers
     * or checks them, so keeping them consistent is up to the callers.
     */
    private double referralPending, referralClaimed;

    // Stats
    private int totalMatch, totalWin, totalKill;

    // Profile Status
    private boolean isVerified, isBanned;

    // Referral Info
    private String promoCode, app_uid, referredBy;
    /**
     * promoCode, app_uid, referredBy and referralCount are not set by the constructor, so they
     * hold the Java defaults null and 0 until their setters run.
     */
    private int referralCount;

    // Constructor
    public User(String name, String email, String password, String profile, String uid, String gameUid, String gameName) {
        this.name = name;
        this.email = email;
        this.password = password;
        this.profile = profile;
        this.uid = uid;
        this.gameUid = gameUid;
        this.gameName = gameName;
        // These assignments repeat the Java field defaults, so a new User always starts with zero
        // money, zero stats and both flags false.
        this.walletBalance = 0.0;
        this.mainBalance = 0.0;
        this.referralPending = 0.0;
        this.referralClaimed = 0.0;
        this.totalMatch = 0;
        this.totalWin = 0;
        this.totalKill = 0;
        this.isVerified = false;
        this.isBanned = false;
    }

    // Getters
    public int getId() { return id; }
    public String getName() { return name; }
    public String getEmail() { return email; }
    public String getPassword() { return password; }
    public String getProfile() { return profile; }
    public String getUid() { return uid; }
    public String getGameUid() { return gameUid; }
    public String getGameName() { return gameName; }

    public double getMainBalance() { return mainBalance; }
    public double getReferralPending() { return referralPending; }
    public double getReferralClaimed() { return referralClaimed; }
    public double getWalletBalance() { return walletBalance; }

    public int getTotalMatch() { return totalMatch; }
    public int getTotalWin() { return totalWin; }
    public int getTotalKill() { return totalKill; }

    /**
     * Both flags start false and change only through setVerified and setBanned.
     */
    public boolean isVerified() { return isVerified; }
    public boolean isBanned() { return isBanned; }

    public String getPromoCode() { return promoCode; }
    public String getApp_uid() { return app_uid; }
    public String getReferredBy() { return referredBy; }

    // Setters
    public void setReferralCount(int referralCount){this.referralCount = referralCount;}
    public void setId(int id) { this.id = id; }
    public void setMainBalance(double mainBalance) { this.mainBalance = mainBalance; }
    public void setReferralPending(double referralPending) { this.referralPending = referralPending; }
    public void setReferralClaimed(double referralClaimed) { this.referralClaimed = referralClaimed; }
    public void setWalletBalance(double walletBalance) { this.walletBalance = walletBalance; }
    public void setTotalMatch(int totalMatch) { this.totalMatch = totalMatch; }
    public void setTotalWin(int totalWin) { this.totalWin = totalWin; }
    public void setTotalKill(int totalKill) { this.totalKill = totalKill; }
    public void setVerified(boolean verified) { isVerified = verified; }
    public void setBanned(boolean banned) { isBanned = banned; }
    public void setPromoCode(String promoCode) { this.promoCode = promoCode; }
    public void setApp_uid(String app_uid) { this.app_uid = app_uid; }
    public void setReferredBy(String referredBy) { this.referredBy = referredBy; }

    @Override
    public String toString() {
        // Unset string fields print as the text null, for example promoCode='null' before
        // setPromoCode is called.
        return "User{" +
                "id='" + id +
                "'name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", profile='" + profile + '\'' +
                ", uid='" + uid + '\'' +
                ", gameUid='" + gameUid + '\'' +
                ", gameName='" + gameName + '\'' +
                ", walletBalance=" + walletBalance +
                ", mainBalance=" + mainBalance +
                ", referralPending=" + referralPending +
                ", referralClaimed=" + referralClaimed +
                ", totalMatch=" + totalMatch +
                ", totalWin=" + totalWin +
                ", totalKill=" + totalKill +
                ", isVerified=" + isVerified +
                ", isBanned=" + isBanned +
                ", promoCode='" + promoCode + '\'' +
                ", app_uid='" + app_uid + '\'' +
                ", referredBy='" + referredBy + '\'' +
                ", referralCount=" + referralCount +
                '}';
    }

    public int getReferralCount(){return referralCount;}
}
