/*
 * Process-wide wrapper over one private SharedPreferences file. init must run before getInstance
 * returns anything, and a later init replaces the instance. Writes use commit, so each write has
 * finished before putString or clear returns.
 */
package com.quameto.smartgeyser.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A key/value store of its own (a private preferences file), kept apart from the app's other
 * preferences. It holds the refresh token.
 */
public class PreferenceStore {

    private static PreferenceStore instance;

    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        this.preferences = context.getSharedPreferences("com.quameto.smartgeyser.preference_store", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new PreferenceStore(context);
    }

    /** Null until init has run. */
    public static PreferenceStore getInstance() {
        return instance;
    }

    /** Null when the key is absent. */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void clear() {
        preferences.edit().clear().commit();
    }
}
