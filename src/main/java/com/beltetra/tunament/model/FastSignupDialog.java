/*
 * Shows a welcome dialog to new users once, with caller-supplied title, message, button text and
 * entrance animation, and the dialog cannot be cancelled. A stored preference flag blocks any
 * later showing, and it is written as soon as the dialog is shown, before the user taps anything.
 * Tapping the button dismisses the dialog and then calls the optional listener.
 */
package com.beltetra.tunament.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.beltetra.tunament.R;

public class FastSignupDialog {

    public interface OnDismissListener {
        void onDismiss();
    }

    private static final String KEY_SHOWN = "fast_signup_dialog_shown";
    private static final String PREFS_NAME = "app_prefs";

    public static void showForNewUser(
            Context context,
            boolean isNewUser,
            String titleText,
            String messageText,
            String buttonText,
            int animationRes,
            OnDismissListener listener) {

        if (!isNewUser) return; // not a new user: skip dialog

        PrefsManager prefs = new PrefsManager(context);

        // Once the flag is true, later calls return here even for new users, and the listener is
        // not called.
        if (prefs.getBoolean(KEY_SHOWN, false)) return; // only once

        View view = LayoutInflater.from(context)
                .inflate(R.layout.alrt_dailoge, null);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvMessage = view.findViewById(R.id.tvDes);
        TextView btn = view.findViewById(R.id.tvThanks);

        // Dynamic text
        tvTitle.setText(titleText);
        tvMessage.setText(messageText);
        btn.setText(buttonText);



        // Because it is not cancelable, back presses and outside taps don't close it; the button
        // below is the only way out.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .create();

        // animationRes goes to loadAnimation, so it must be an animation resource id, not a
        // drawable.
        view.startAnimation(
                AnimationUtils.loadAnimation(context, animationRes)
        );

        btn.setOnClickListener(v -> {

            v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bounce));

            dialog.dismiss();
            // Runs after dismiss; a null listener is allowed.
            if (listener != null) listener.onDismiss();
        });

        dialog.show();

        // Set after show so the window exists; the transparent background drops the default dialog
        // frame and leaves only the inflated layout visible.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        view.startAnimation(
                AnimationUtils.loadAnimation(context, animationRes)
        );

        // mark shown
        prefs.putBoolean(KEY_SHOWN, true);
    }
}
