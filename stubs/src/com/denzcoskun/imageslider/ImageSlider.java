/*
 * Stand-in for com.denzcoskun.imageslider.ImageSlider (the denzcoskun ImageSlideshow library),
 * which can't be had from the package registry here. Written from what Paly_Fragment uses: the view
 * is inflated from a layout (constructors (Context) and (Context, AttributeSet)), and the fragment
 * calls setImageList(List<SlideModel>) and setItemClickListener(ItemClickListener).
 *
 * Behaviour: a FrameLayout holding one ImageView that shows the current slide, its image loaded
 * with Glide from the slide's image URL. setImageList shows the first slide. A click on the view
 * (a tap, or performClick()) calls the listener's onItemSelected(current position); a double tap
 * calls doubleClick(current position); a horizontal fling moves to the next / previous slide
 * (wrapping round). No auto-cycling, page indicator, titles or layout attributes: the app uses
 * none of them (SlideModel(url, scaleType) carries no title).
 */
package com.denzcoskun.imageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.denzcoskun.imageslider.interfaces.ItemClickListener;
import com.denzcoskun.imageslider.models.SlideModel;

import java.util.ArrayList;
import java.util.List;

public class ImageSlider extends FrameLayout {

    private final ImageView imageView;
    private final GestureDetector gestures;
    private final List<SlideModel> slides = new ArrayList<>();
    private int position;
    private ItemClickListener itemClickListener;

    public ImageSlider(Context context) {
        this(context, null);
    }

    public ImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // A click (tap or performClick) selects the slide being shown.
        setOnClickListener(v -> {
            if (itemClickListener != null && !slides.isEmpty()) {
                itemClickListener.onItemSelected(position);
            }
        });
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (itemClickListener != null && !slides.isEmpty()) {
                    itemClickListener.doubleClick(position);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (slides.size() < 2 || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                int step = velocityX < 0 ? 1 : -1;
                showSlide((position + step + slides.size()) % slides.size());
                return true;
            }
        });
    }

    /** Replaces the slides and shows the first one; null or empty leaves the slider blank. */
    public void setImageList(List<SlideModel> imageList) {
        slides.clear();
        if (imageList != null) {
            slides.addAll(imageList);
        }
        if (slides.isEmpty()) {
            position = 0;
            Glide.with(this).clear(imageView);
            imageView.setImageDrawable(null);
        } else {
            showSlide(0);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        return true;
    }

    private void showSlide(int index) {
        position = index;
        SlideModel slide = slides.get(index);
        // FIT (the only scale type) fills the view.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(this).load(slide.getImageUrl()).into(imageView);
    }
}
