/*
 * Stand-in for com.denzcoskun.imageslider.constants.ScaleTypes (the denzcoskun ImageSlideshow
 * library), which can't be had from the package registry here. Only FIT, the one value
 * Paly_Fragment uses; the ImageSlider stand-in shows a FIT slide stretched to fill its view.
 */
package com.denzcoskun.imageslider.constants;

public enum ScaleTypes {
    FIT
}
