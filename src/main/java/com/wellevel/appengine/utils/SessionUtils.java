package com.wellevel.appengine.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellevel.appengine.Wellevel;

/**
 * The signed-in session: security tokens, user id and app id. Kept in its own preference file, apart
 * from the app's FileUtils preferences.
 */
public final class SessionUtils {

    private static final String PREFS_NAME = "wellevel_session";
    private static SessionUtils instance;

    private SessionUtils() {
    }

    public static synchronized SessionUtils getInstance() {
        if (instance == null) {
            instance = new SessionUtils();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        Context context = Wellevel.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        SharedPreferences p = prefs();
        return p == null ? defValue : p.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        SharedPreferences p = prefs();
        return p == null ? defValue : p.getInt(key, defValue);
    }

    public void setString(String key, String value) {
        SharedPreferences p = prefs();
        if (p != null) p.edit().putString(key, value).commit();
    }

    public void setInt(String key, int value) {
        SharedPreferences p = prefs();
        if (p != null) p.edit().putInt(key, value).commit();
    }

    public void clearAll() {
        SharedPreferences p = prefs();
        if (p != null) p.edit().clear().commit();
    }
}
