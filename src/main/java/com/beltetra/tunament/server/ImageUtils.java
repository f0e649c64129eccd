/*
 * Converts images between the forms used for upload: a Bitmap to a Base64 JPEG string, a content
 * Uri to a file in the app cache, and a file to a byte array. The methods share no state.
 * uriToFile and getFileData can be chained to read the bytes of a picked image.
 */
package com.beltetra.tunament.server;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {
    /**
     * Compresses at JPEG quality 80. NO_WRAP keeps the Base64 output on a single line with no
     * newline characters.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] bytes = baos.toByteArray();
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
    public static File uriToFile(Context context, Uri uri) {
        // Every call writes the same cache file name, so a second call overwrites the file
        // returned by the first. Any failure while opening or copying returns null instead of a
        // file.
        File file = new File(context.getCacheDir(), "upload.jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {

            byte[] buffer = new byte[1024];
            int len;

            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }

            return file;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public static byte[] getFileData(File file) {
        try (FileInputStream fis = new FileInputStream(file)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len;

            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }

            return baos.toByteArray();

        } catch (Exception e) {
            // Any read failure, including a missing file, yields null rather than an empty array.
            return null;
        }
    }

}
