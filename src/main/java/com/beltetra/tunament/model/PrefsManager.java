/*
 * Wraps one private SharedPreferences file as a typed key-value store: primitive put/get pairs,
 * Gson JSON for objects, lists and maps, and account helpers for the current uid and id, cached
 * users, the FCM token, the login flag and the dark-mode choice. One Editor is created in the
 * constructor and reused by every write, and each write ends with apply(). getInstance hands out a
 * shared instance built on the application context, although the constructor is public too.
 * getCurrentUser only finds a user when setCurrentUid and saveUser were given the same uid.
 */
package com.beltetra.tunament.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class PrefsManager {
    public static final String KEY_DARK_MODE = "dark_mode_mode";
    private static final String PREF = "vpn_prefs";
    private static final String KEY_CURRENT_UID = "current_uid"; // key store করার জন্য
    private static final String KEY_CURRENT_ID = "current_id";   // key store করার জন্য
    private final SharedPreferences prefs;
    /**
     * Single Editor shared by all writers; each apply() commits whatever is pending on it and
     * persists in the background.
     */
    private final SharedPreferences.Editor editor;
    private final Gson gson;
    /**
     * Created lazily in getInstance and kept for the life of the process.
     */
    private static PrefsManager instance;

    public PrefsManager(Context context) {
        prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        editor = prefs.edit();
        gson = new Gson();
    }

    public void setDarkMode(String mode) {
        putString(KEY_DARK_MODE, mode);
    }

    public String getDarkMode() {
        // Returns "SYSTEM" until a mode has been stored.
        return getString(KEY_DARK_MODE, "SYSTEM");
    }

    public void setCurrentUid(String uid) {
        editor.putString(KEY_CURRENT_UID, uid);
        editor.apply();
    }
    public void saveFCMToken(String token){
        editor.putString("fcm_token", token);
        editor.apply();
    }
    public String getFCMToken(){
        // An empty string, not null, means no token has been saved.
        return prefs.getString("fcm_token", "");
    }
    // Get current uid
    public String getCurrentUid() {
        // Null until setCurrentUid stores a value, and null again after logout removes it.
        return prefs.getString(KEY_CURRENT_UID, null);
    }

    public void setCurrentID(String id) {
        editor.putString(KEY_CURRENT_ID, id);
        editor.apply();
    }

    // Get current id
    public String getCurrentID() {
        return prefs.getString(KEY_CURRENT_ID, null);
    }

    public void saveUser(User user) {
        String json = gson.toJson(user);
        // Each user goes under its own key, "user_" plus the uid, so uid "abc" lands in "user_abc"
        // and getUser must be given the same uid.
        editor.putString("user_" + user.getUid(), json);
        editor.apply();
    }

    public User getUser(String uid) {
        String json = prefs.getString("user_" + uid, null);
        if (json != null) {
            return gson.fromJson(json, User.class);
        }
        return null;
    }

    public User getCurrentUser() {
        String uid = getCurrentUid();
        // Chains two lookups, the current uid and then that uid's user entry; null from either
        // step gives null.
        if (uid != null) {
            return getUser(uid);
        }
        return null;
    }

    // Save String
    public void putString(String key, String value) {
        editor.putString(key, value).apply();
    }

    // Get String
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    // Save Integer
    public void putInt(String key, int value) {
        editor.putInt(key, value).apply();
    }

    // Get Integer
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    // Save Boolean
    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    // Get Boolean
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    // Save Float
    public void putFloat(String key, float value) {
        editor.putFloat(key, value).apply();
    }

    // Get Float
    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    // Save Long
    public void putLong(String key, long value) {
        editor.putLong(key, value).apply();
    }

    // Get Long
    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    // Save Object (Model etc.)
    public <T> void putObject(String key, T object) {
        String json = gson.toJson(object);
        editor.putString(key, json).apply();
    }

    // Get Object (Model etc.)
    public <T> T getObject(String key, Class<T> classOfT) {
        String json = prefs.getString(key, null);
        if (json == null) return null;
        return gson.fromJson(json, classOfT);
    }

    /**
     * Takes a reflective Type instead of a Class, so generic targets such as a list of a model can
     * be read; an absent key gives null.
     */
    public <T> T getObjects(String key, Type type) {
        String json = prefs.getString(key, null);
        if (json == null) {
            return null;
        }

        return new Gson().fromJson(json, type);
    }

    // Save List of Objects
    public <T> void putList(String key, ArrayList<T> list) {
        String json = gson.toJson(list);
        editor.putString(key, json).apply();
    }

    // Get List of Objects
    public <T> ArrayList<T> getList(String key, Class<T> clazz) {
        String json = prefs.getString(key, null);
        if (json == null) {
            // A missing key gives a new empty list rather than null, so callers can iterate
            // without a check.
            return new ArrayList<>();
        }
        // TypeToken supplies the full ArrayList-of-clazz type so Gson builds elements of clazz
        // instead of generic maps.
        java.lang.reflect.Type type = TypeToken.getParameterized(ArrayList.class, clazz).getType();
        return gson.fromJson(json, type);
    }

    // Save HashMap
    public <K, V> void putMap(String key, HashMap<K, V> map) {
        String json = gson.toJson(map);
        editor.putString(key, json).apply();
    }

    // Get HashMap
    public <K, V> HashMap<K, V> getMap(String key, Class<K> keyClass, Class<V> valueClass) {
        String json = prefs.getString(key, null);
        if (json == null) {
            // As in getList, an absent key yields an empty map, not null.
            return new HashMap<>();
        }
        java.lang.reflect.Type type = TypeToken.getParameterized(HashMap.class, keyClass, valueClass).getType();
        return gson.fromJson(json, type);
    }

    // Get Singleton Instance
    public static PrefsManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, so holding the instance does
            // not keep an Activity alive.
            instance = new PrefsManager(context.getApplicationContext());
        }
        return instance;
    }

    // Check if key exists
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    // Remove key
    public void remove(String key) {
        editor.remove(key).apply();
    }

    // Clear all data
    public void clear() {
        editor.clear().apply();
    }

    // Set login status
    public void setLoggedIn(boolean isLoggedIn) {
        editor.putBoolean("is_logged_in", isLoggedIn).apply();
    }

    // Check login status
    public boolean isLoggedIn() {
        return prefs.getBoolean("is_logged_in", false);
    }

    // Logout function
    public void logout() {
        remove(KEY_CURRENT_UID);
        // clear() wipes every key in this file, not only the uid: dark mode, the FCM token, cached
        // users and the login flag all go.
        clear();
    }
}
