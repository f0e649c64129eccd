/*
 * Static helpers that build a random letter-and-digit id, a random opaque colour and the current
 * clock time as text. Each call creates its own Random or formatter, so calls share no state.
 */
package com.beltetra.tunament.model;

import android.graphics.Color;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class UserRandom {


    /**
     * Each character is drawn uniformly from the 62 letters and digits. A length of 0 or less
     * skips the loop and returns an empty string.
     */
    public static String generateRandomId(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }


    public static int getRandomColor() {
        Random rnd = new Random();
        // Color.rgb makes an opaque colour, and each channel falls in the range 0 to 255.
        return Color.rgb(rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }

    public static String getCurrentTime(){
        // Gives a 12-hour time with an AM/PM marker in the device locale, for example 03:07 PM.
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date());
    }


}
