/*
 * Immutable title-and-mode pair; both strings are stored as given and only read back.
 */
package com.beltetra.tunament.model;

public class TabModeled {

    private String title;
    private String mode;

    public TabModeled(String title, String mode) {
        this.title = title;
        this.mode = mode;
    }

    public String getTitle() {
        return title;
    }

    public String getMode() {
        return mode;
    }
}
