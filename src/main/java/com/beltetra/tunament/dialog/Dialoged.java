package com.beltetra.tunament.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.beltetra.tunament.R;

/**
 * Helpers that build, size and show a cancelable Dialog in one call. The first two return the
 * already-shown dialog; showReferralDialog keeps no reference to it.
 */
public class Dialoged {
    /**
     * width and height go straight to Window.setLayout, so they are pixels or a LayoutParams
     * constant such as MATCH_PARENT.
     */
    public static Dialog showDialog(Activity activity, int layoutId, int width, int height) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(layoutId);
        dialog.setCancelable(true);

        // getWindow can return null; in that case the dialog keeps its default size and
        // background.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setGravity(Gravity.CENTER);
            // A transparent window background lets the layout's own shape show without the default
            // dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }

        dialog.show();
        return dialog;
    }

    public static Dialog showDialog(Activity activity, int layoutId) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(layoutId);
        dialog.setCancelable(true);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT)
            );
        }

        dialog.show();
        return dialog;
    }
    public static void showReferralDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.earn_ref); // tumhara UI layout
        dialog.setCancelable(true);

        if (dialog.getWindow() != null) {
            // 350 x 650 dp scaled by screen density. At density 3.0 this gives 1050 x 1950 px, and
            // the int cast drops any fraction.
            int width = (int) (350 * activity.getResources().getDisplayMetrics().density);
            int height = (int) (650 * activity.getResources().getDisplayMetrics().density); // DP → PX

            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT)
            );
        }


        TextView codeBox = dialog.findViewById(R.id.tvReferralCode);
        CardView btnCopy = dialog.findViewById(R.id.copy_btn);
        TextView btnShare = dialog.findViewById(R.id.btnShare);
        TextView earnText = dialog.findViewById(R.id.ref_earn);
        TextView countText = dialog.findViewById(R.id.ref_count);

        dialog.show();
    }


    /**
     * Observes data while dialog is open: the value held from before it opened is skipped, so each
     * request sent from the dialog gets its own reply once, and the observer goes when the dialog
     * is dismissed (this sets the dialog's dismiss listener).
     */
    public static <T> void observeWhileShown(Dialog dialog, LifecycleOwner owner, LiveData<T> data, Observer<T> observer) {
        T previous = data.getValue();
        Observer<T> newReplies = value -> {
            if (value != previous) observer.onChanged(value);
        };
        data.observe(owner, newReplies);
        dialog.setOnDismissListener(d -> data.removeObserver(newReplies));
    }
}
