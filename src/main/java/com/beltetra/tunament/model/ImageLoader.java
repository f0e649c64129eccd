/*
 * Loads images from URLs into ImageViews with Glide. loadImage center-crops, rounds the corners
 * and cross-fades, with placeholder and error drawables. loadBlur shows a blurred version with no
 * fallback images.
 */
package com.beltetra.tunament.model;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.beltetra.tunament.R;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ImageLoader {

    /**
     * Uses the app's default placeholder and error drawables.
     */
    public static void loadImage(Context context, ImageView imageView, String imageUrl) {
        loadImage(context, imageView, imageUrl, R.drawable.matching, R.drawable.play_game);
    }

    public static void loadImage(Context context,
                                 ImageView imageView,
                                 String imageUrl,
                                 int placeholder,
                                 int error) {

        // Empty URL check
        if (imageUrl == null || imageUrl.trim().isEmpty()) {
            // A null, empty or all-whitespace URL never reaches Glide; the placeholder is shown
            // directly.
            imageView.setImageResource(placeholder);
            return;
        }

        // The crop runs before the rounding, so the 24-pixel corner radius applies to the final
        // cropped bitmap. Caching ALL keeps both the original download and the transformed result
        // on disk.
        RequestOptions options = new RequestOptions()
                .transform(
                        new MultiTransformation<>(
                                new CenterCrop(),
                                new RoundedCorners(24)
                        )
                )
                .placeholder(placeholder)
                .error(error)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // The thumbnail request loads at 10% of the target size and shows while the full image
        // loads; the full image then cross-fades in over 600 ms.
        Glide.with(context)
                .load(imageUrl)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade(600))
                .thumbnail(0.1f)   // small preview load
                .into(imageView);
    }
    /**
     * Unlike loadImage, this passes the URL to Glide without an empty check and sets no
     * placeholder or error image.
     */
    public static void loadBlur(Context context, ImageView imageView, String imageUrl) {
        Glide.with(context)
                .load(imageUrl)
                .apply(
                        RequestOptions
                                .bitmapTransform(
                                        new BlurTransformation(20, 4)  // 20 blur radius, sampling 4
                                )
                )
                .transition(DrawableTransitionOptions.withCrossFade(500))
                .into(imageView);
    }

}
