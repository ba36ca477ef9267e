/*
 * A process-wide singleton over one private SharedPreferences file named "AppConfig". Reads go
 * straight to the preferences, and every write opens its own editor and applies it at once.
 */
package com.synelio.base.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store, kept in SharedPreferences. init must run first (the application's
 * onCreate does it).
 */
public class AppConfig {
    /**
     * Built eagerly, so getInstance always returns the same object; preferences stays null until
     * init runs.
     */
    private static final AppConfig instance = new AppConfig();
    private SharedPreferences preferences;

    public static AppConfig getInstance() {
        return instance;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
    }

    /**
     * Returns "" for a missing key.
     */
    public String getStringConfig(String key) {
        return preferences.getString(key, "");
    }

    public void setStringConfig(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after the write sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBooleanConfig(String key) {
        return getBooleanConfig(key, false);
    }

    /**
     * A missing key gives defaultValue; the one-argument form uses false.
     */
    public boolean getBooleanConfig(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBooleanConfig(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void deleteConfig(String key) {
        preferences.edit().remove(key).apply();
    }
}
