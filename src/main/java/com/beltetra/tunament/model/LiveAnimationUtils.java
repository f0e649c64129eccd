/*
 * Starts endless pulsing animations on a view by scaling it up to 1.3x while fading its alpha
 * between 0.4 and 1. Neither method returns its AnimatorSet, so the animation cannot be stopped
 * through this class. Calling either method again on the same view starts a second set running
 * alongside the first.
 */
package com.beltetra.tunament.model;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class LiveAnimationUtils {

    public static void startLiveAnimation(View view) {

        // Three keyframes with the default restart mode make each 800 ms cycle grow and shrink
        // back, while alpha jumps from 1 back to 0.4 at every restart.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.3f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.3f, 1f);
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 0.4f, 1f);

        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        fade.setRepeatCount(ValueAnimator.INFINITE);

        scaleX.setDuration(800);
        scaleY.setDuration(800);
        fade.setDuration(800);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY, fade);
        set.start();
    }

    public static void startLiveEffect(View view) {

        // Fade Blink Effect
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 0.4f, 1f);
        fade.setDuration(700);
        fade.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE makes each pass run back the other way, so a full dim-and-brighten cycle takes
        // 1400 ms with no jump.
        fade.setRepeatMode(ValueAnimator.REVERSE);

        // Zoom Effect
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.3f);
        scaleX.setDuration(700);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.3f);
        scaleY.setDuration(700);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(fade, scaleX, scaleY);
        set.start();
    }

}
