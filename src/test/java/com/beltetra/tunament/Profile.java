package com.beltetra.tunament;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltetra.tunament.model.PrefsManager;
import com.beltetra.tunament.model.SettingsData;
import com.beltetra.tunament.model.User;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test support: a user signed in as the app saves it, MainActivity loading that user's bundle from
 * the backend stand-in, and the Profile tab opening Account_Activity; taps and typing in dialogs.
 */
final class Profile {

    private Profile() {
    }

    /** Starts MainActivity, waits until it has saved the user's current balances, taps Profile. */
    static Account_Activity open(stubserver.Store backend, long id) {
        Map<String, Object> row = backend.row("users", id);
        PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitFor("the user bundle", () -> {
            User user = prefs.getObject("current_user", User.class);
            return user != null && user.getId() == id
                    && user.getMainBalance() == ((Number) row.get("play_balance")).doubleValue()
                    && user.getWalletBalance() == ((Number) row.get("win_balance")).doubleValue();
        });
        main.findViewById(R.id.nav_profile).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(Account_Activity.class, next).setup().get();
    }

    /** Taps the settings row with this title and returns the dialog it opens. */
    static Dialog row(Account_Activity account, String title) {
        RecyclerView settings = account.findViewById(R.id.recyclerSettings);
        for (int i = 0; i < SettingsData.getSettingsList().size(); i++) {
            settings.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = settings.findViewHolderForAdapterPosition(i);
            if (((TextView) holder.itemView.findViewById(R.id.txtTitle)).getText().toString().equals(title)) {
                holder.itemView.performClick();
                return ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError("No settings row " + title);
    }

    /** Taps a view of the dialog and returns the dialog shown afterwards. */
    static Dialog tap(Dialog dialog, int viewId) {
        dialog.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    static void type(Dialog dialog, int viewId, String text) {
        ((TextView) dialog.findViewById(viewId)).setText(text);
    }

    static String text(Dialog dialog, int viewId) {
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }
}
