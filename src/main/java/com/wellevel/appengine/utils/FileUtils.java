/*
 * Lazily created singleton over the "app_preferences" file. The handle is opened either by an
 * explicit initPreferences call or on first use from the SDK context; until one of these works,
 * reads return their defaults and writes are dropped.
 */
package com.wellevel.appengine.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellevel.appengine.Wellevel;

/**
 * The app's own preferences (credentials, choices, flags), in a file apart from the SDK session.
 */
public final class FileUtils extends PreferenceStore {

    public static final String PREFS_NAME = "app_preferences";
    private static FileUtils instance;
    private SharedPreferences preferences;

    private FileUtils() {
    }

    public static synchronized FileUtils getInstance() {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }

    public void initPreferences(Context context) {
        // Replaces any handle already opened; the application context is used so no Activity is
        // held.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    SharedPreferences prefs() {
        // Opens the file lazily, only when no handle exists yet and the SDK context is set.
        if (preferences == null && Wellevel.getInstance().getContext() != null) {
            initPreferences(Wellevel.getInstance().getContext());
        }
        return preferences;
    }

    public boolean getBoolean(String key, boolean defValue) {
        SharedPreferences p = prefs();
        return p == null ? defValue : p.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        SharedPreferences p = prefs();
        // commit blocks until the value is written; with no handle the value is lost.
        if (p != null) p.edit().putBoolean(key, value).commit();
    }
}
