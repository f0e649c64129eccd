/*
 * Stand-in for com.google.mlkit.vision.common.InputImage (ML Kit vision-common). Why: ML Kit can't
 * be had from the package registry here, and its recognizers are native Android code that can't
 * run on the JVM (Robolectric). Only what the app calls: fromFilePath(Context, Uri)
 * (server/OCRHelper). The image is decoded into a java.awt.image.BufferedImage for the OCR
 * stand-in (see com.google.mlkit.vision.text.TextRecognition).
 */
package com.google.mlkit.vision.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class InputImage {

    private final BufferedImage image;

    private InputImage(BufferedImage image) {
        this.image = image;
    }

    /**
     * Reads the image bytes through the context's ContentResolver (content:, file:,
     * android.resource: URIs) and decodes them with ImageIO (PNG, JPEG, GIF, BMP), or failing that
     * with BitmapFactory (e.g. WebP, under Robolectric's native graphics). The EXIF orientation is
     * not applied.
     *
     * @throws IOException when the URI can't be opened or read or holds no decodable image
     */
    public static InputImage fromFilePath(Context context, Uri uri) throws IOException {
        byte[] bytes;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            bytes = in.readAllBytes();
        }
        BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(bytes));
        if (decoded == null) {
            decoded = decodeWithBitmapFactory(bytes);
        }
        if (decoded == null) {
            throw new IOException("No decodable image at " + uri);
        }
        return new InputImage(decoded);
    }

    /** Stand-in plumbing, not ML Kit API: the decoded pixels, for the OCR stand-in. */
    public BufferedImage toBufferedImage() {
        return image;
    }

    private static BufferedImage decodeWithBitmapFactory(byte[] bytes) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, argb, 0, width);
        return image;
    }
}
