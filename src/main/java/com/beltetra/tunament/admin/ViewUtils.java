/*
 * Wraps findViewById so the return type is inferred at the call site.
 */
package com.beltetra.tunament.admin;

import android.view.View;

public class ViewUtils {
    public static <T extends View> T find(View v, int id) {
        return v.findViewById(id);
    }
}
