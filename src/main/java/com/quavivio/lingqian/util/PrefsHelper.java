/*
 * Each getInstance call builds a new wrapper over the same default preferences file. Writes use
 * commit, so they are saved before the setter returns and they block the calling thread until
 * then.
 */
package com.quavivio.lingqian.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Wraps the default SharedPreferences, the file SettingsFragment writes and LogoutTask clears.
 */
public class PrefsHelper {
    private final SharedPreferences preferences;

    private PrefsHelper(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context);
    }

    /**
     * Same as putString.
     */
    public void put(String key, String value) {
        putString(key, value);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
