/*
 * Decides whether a user's screenshot resembles a bundled template image by comparing pixel colors
 * in three horizontal bands. isValidScreenshot loads both bitmaps and scales them to 1080 by 1920
 * so that the same coordinates point to the same spot. It then scores each band with
 * compareRegionPercent and accepts a weighted score above 0.30.
 */
package com.beltetra.tunament.server;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.beltetra.tunament.R;

import java.io.IOException;

public class TemplateMatcher {

    // ================= LOAD TEMPLATE =================
    public static Bitmap loadTemplate(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.template);
    }

    // ================= USER BITMAP =================
    public static Bitmap getUserBitmap(Context context, Uri uri) {
        try {
            return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (IOException e) {
            Log.e("TEMPLATE", "Bitmap load error: " + e.getMessage());
            return null;
        }
    }

    // ================= REGION MATCH =================
    public static float compareRegionPercent(Bitmap img1, Bitmap img2,
                                             float startXRatio, float startYRatio,
                                             float widthRatio, float heightRatio) {

        // The region is sized from img1 alone, so the two bitmaps need the same dimensions for the
        // coordinates to line up.
        int width = img1.getWidth();
        int height = img1.getHeight();

        int startX = (int) (width * startXRatio);
        int startY = (int) (height * startYRatio);

        int w = (int) (width * widthRatio);
        int h = (int) (height * heightRatio);

        int match = 0, total = 0;

        // Samples every fifth pixel in each direction. For a 1080 by 1920 image with ratios 0.10,
        // 0.30, 0.80 and 0.10, the region starts at (108, 576) and is 864 by 192 px, giving 173 by
        // 39 = 6747 samples.
        for (int x = 0; x < w; x += 5) {
            for (int y = 0; y < h; y += 5) {

                try {
                    int p1 = img1.getPixel(startX + x, startY + y);
                    int p2 = img2.getPixel(startX + x, startY + y);

                    // A sample matches only when red, green and blue each differ by less than 20.
                    if (Math.abs(Color.red(p1) - Color.red(p2)) < 20
                            && Math.abs(Color.green(p1) - Color.green(p2)) < 20
                            && Math.abs(Color.blue(p1) - Color.blue(p2)) < 20) match++;
                    // A getPixel outside either bitmap throws before this line runs. That sample
                    // is skipped without adding to total, so it does not count against the score.
                    total++;

                } catch (Exception ignored) {}
            }
        }

        // Returns 0 when nothing could be sampled, instead of dividing by zero.
        return total == 0 ? 0 : match / (float) total;
    }

    // ================= MAIN CHECK =================
    public static boolean isValidScreenshot(Context context, Uri userUri) {

        Bitmap userBitmap = getUserBitmap(context, userUri);
        Bitmap templateBitmap = loadTemplate(context);

        if (userBitmap == null || templateBitmap == null) {
            Log.e("TEMPLATE", "Bitmap null");
            return false;
        }

        int targetW = 1080;
        int targetH = 1920;

        userBitmap = Bitmap.createScaledBitmap(userBitmap, targetW, targetH, true);
        templateBitmap = Bitmap.createScaledBitmap(templateBitmap, targetW, targetH, true);

        float p1 = compareRegionPercent(userBitmap, templateBitmap, 0.10f, 0.30f, 0.80f, 0.10f);
        float p2 = compareRegionPercent(userBitmap, templateBitmap, 0.10f, 0.40f, 0.80f, 0.10f);
        float p3 = compareRegionPercent(userBitmap, templateBitmap, 0.10f, 0.50f, 0.80f, 0.10f);

        // The weights 0.5, 0.3 and 0.2 sum to 1, so the score stays between 0 and 1. For example,
        // band scores of 0.4, 0.2 and 0.1 give 0.28, which fails the 0.30 cutoff.
        float finalPercent = (p1 * 0.5f) + (p2 * 0.3f) + (p3 * 0.2f);

        Log.d("TEMPLATEs", "Score: " + finalPercent);

        return finalPercent > 0.30f;
    }
}
