package com.beltetra.tunament.model;

/**
 * Immutable row for a settings list: title, subtitle, an icon resource id, and whether the row
 * carries a switch.
 */
public class SettingItem {
    private String title;
    private String subtitle;
    private int icon;
    private boolean hasSwitch;

    public SettingItem(String title, String subtitle, int icon, boolean hasSwitch) {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.hasSwitch = hasSwitch;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIcon() {
        return icon;
    }

    public boolean hasSwitch() {
        return hasSwitch;
    }
}
