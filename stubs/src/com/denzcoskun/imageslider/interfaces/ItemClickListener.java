/*
 * Stand-in for com.denzcoskun.imageslider.interfaces.ItemClickListener (the denzcoskun
 * ImageSlideshow library), which can't be had from the package registry here. Paly_Fragment
 * implements both methods, so both are here.
 */
package com.denzcoskun.imageslider.interfaces;

public interface ItemClickListener {

    /** A tap (click) on the slide at {@code position}. */
    void onItemSelected(int position);

    /** A double tap on the slide at {@code position}. */
    void doubleClick(int position);
}
