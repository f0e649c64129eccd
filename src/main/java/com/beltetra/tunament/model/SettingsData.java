/*
 * Supplies the fixed settings menu and a helper that switches the app's language by changing the
 * locale in use.
 */
package com.beltetra.tunament.model;

import android.content.Context;
import android.content.res.Configuration;

import com.beltetra.tunament.R;

import java.util.ArrayList;
import java.util.Locale;

public class SettingsData {

    // Settings List
    public static ArrayList<SettingItem> getSettingsList() {
        // Builds a fresh list on every call, nine entries in display order. Only Dark Mode has
        // hasSwitch set, so it alone is marked for a switch.
        ArrayList<SettingItem> list = new ArrayList<>();

        list.add(new SettingItem("Profile", "Profile Manager", R.drawable.user, false));
        list.add(new SettingItem("My Wallet", "Wallet Manager", R.drawable.wallet, false));
        list.add(new SettingItem("ADMIN LOGIN", "Admin Manager", R.drawable.user, false));
        list.add(new SettingItem("Statements", "Choose your interests", R.drawable.twoway, false));
        list.add(new SettingItem("Refer & Earn", "Earning Money", R.drawable.discount, false));
        list.add(new SettingItem("Language", "Choose app language", R.drawable.languge_icon, false));
        list.add(new SettingItem("Dark Mode", "Enable dark theme", R.drawable.drak_icon, true));
        list.add(new SettingItem("Support inbox", "Open Support", R.drawable.help_icon, false));
        list.add(new SettingItem("Share Apps", "Share to your friends", R.drawable.shars, false));

        return list;
    }

    // Language Change Function
    public static void setAppLocale(Context context, String lang) {
        Locale locale = new Locale(lang);
        // setDefault changes the process-wide default locale, so later users of
        // Locale.getDefault(), such as getTimeAgo's formatters, follow the new language too.
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.setLocale(locale);

        // Pushes a configuration carrying only the new locale into this context's Resources, so
        // resource lookups through it resolve in that language.
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
