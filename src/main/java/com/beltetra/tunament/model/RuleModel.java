package com.beltetra.tunament.model;

/** One numbered match rule shown by RuleAdapter. */
public class RuleModel {

    private final String title;
    private final String description;

    public RuleModel(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
