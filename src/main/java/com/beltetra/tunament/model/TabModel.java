/*
 * Pairs a tab title and icon id with a list of Catagory items; the list is kept by reference, not
 * copied.
 */
package com.beltetra.tunament.model;

import java.util.ArrayList;

public class TabModel {
    String title;
    int icon;
    ArrayList<Catagory> list;

    public TabModel(String title, int icon, ArrayList<Catagory> list) {
        this.title = title;
        this.icon = icon;
        this.list = list;
    }

    public String getTitle() { return title; }
    public int getIcon() { return icon; }
    public ArrayList<Catagory> getList() { return list; }
}
