package com.wellevel.appengine.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellevel.appengine.Wellevel;

/**
 * SDK configuration that outlives a session (for example the registered phone id).
 */
public final class ConfigurationUtils {

    private static final String PREFS_NAME = "wellevel_config";
    private static ConfigurationUtils instance;

    private ConfigurationUtils() {
    }

    public static synchronized ConfigurationUtils getInstance() {
        if (instance == null) {
            instance = new ConfigurationUtils();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        Context context = Wellevel.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        SharedPreferences p = prefs();
        return p == null ? defValue : p.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        SharedPreferences p = prefs();
        if (p != null) p.edit().putInt(key, value).commit();
    }

    public String getString(String key, String defValue) {
        SharedPreferences p = prefs();
        return p == null ? defValue : p.getString(key, defValue);
    }

    public void clearKey(String key) {
        SharedPreferences p = prefs();
        if (p != null) p.edit().remove(key).commit();
    }
}
