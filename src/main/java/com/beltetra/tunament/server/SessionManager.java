/*
 * Stores the logged-in user's id and per-user profile data in the private "user_session"
 * SharedPreferences file. Profiles are saved as Gson JSON under "user_" plus the uid.
 * getCurrentUser joins the two by reading the current uid and then that user's profile.
 */
package com.beltetra.tunament.server;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.beltetra.tunament.model.PrefsModel;

public class SessionManager {
    private static final String PREF_NAME = "user_session";
    private static final String KEY_CURRENT_UID = "current_uid";

    private final SharedPreferences prefs;
    /**
     * One editor is reused for every write. Each apply updates the in-memory prefs at once and
     * writes to disk asynchronously.
     */
    private final SharedPreferences.Editor editor;
    private final Gson gson;

    public SessionManager(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
        gson = new Gson();
    }

    // Set current logged-in UID
    public void setCurrentUid(String uid) {
        editor.putString(KEY_CURRENT_UID, uid);
        editor.apply();
    }

    // Get current logged-in UID
    @Nullable
    public String getCurrentUid() {
        return prefs.getString(KEY_CURRENT_UID, null);
    }

    // Save user model with key "user_<uid>"
    public void saveUser(PrefsModel userModel) {
        String json = gson.toJson(userModel);
        // The key is built from the uid at save time. For example, uid abc is stored under
        // user_abc.
        editor.putString("user_" + userModel.getUid(), json);
        editor.apply();
    }

    // Get user model by UID
    @Nullable
    public PrefsModel getUser(String uid) {
        String json = prefs.getString("user_" + uid, null);
        if (json != null) {
            return gson.fromJson(json, PrefsModel.class);
        }
        // Returns null when no profile was ever saved for this uid.
        return null;
    }

    // Get current logged-in user model
    @Nullable
    public PrefsModel getCurrentUser() {
        String uid = getCurrentUid();
        if (uid != null) {
            return getUser(uid);
        }
        return null;
    }

    // Logout: remove current user session
    public void logout() {
        // Only the current uid is removed and saved profiles stay. getUser still returns them,
        // while getCurrentUser now returns null.
        editor.remove(KEY_CURRENT_UID);
        editor.apply();
    }
}
