package com.beltetra.tunament.userview;

/** One broadcast message, shown on the Action tab. */
public class BroadcastModel {

    private int id;
    private String title;
    private String message;
    private String created_at;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
