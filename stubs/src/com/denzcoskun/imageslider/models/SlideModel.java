/*
 * Stand-in for com.denzcoskun.imageslider.models.SlideModel (the denzcoskun ImageSlideshow
 * library), which can't be had from the package registry here. Only the constructor
 * Paly_Fragment calls, SlideModel(imageUrl, scaleType); the getters are for the ImageSlider
 * stand-in (another package), not app API.
 */
package com.denzcoskun.imageslider.models;

import com.denzcoskun.imageslider.constants.ScaleTypes;

public class SlideModel {

    private final String imageUrl;
    private final ScaleTypes scaleType;

    public SlideModel(String imageUrl, ScaleTypes scaleType) {
        this.imageUrl = imageUrl;
        this.scaleType = scaleType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ScaleTypes getScaleType() {
        return scaleType;
    }
}
