package com.wellevel.appengine.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellevel.appengine.Wellevel;

/**
 * The get/set code of the preference wrappers (FileUtils, SessionUtils, ConfigurationUtils): while
 * prefs() is null (no context yet) reads give the default and writes do nothing.
 */
abstract class PreferenceStore {

    abstract SharedPreferences prefs();

    /** The named preference file in the SDK's context, or null while there is none. */
    static SharedPreferences named(String prefsName) {
        Context context = Wellevel.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        SharedPreferences p = prefs();
        return p == null ? defValue : p.getString(key, defValue);
    }

    public void setString(String key, String value) {
        SharedPreferences p = prefs();
        if (p != null) p.edit().putString(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        SharedPreferences p = prefs();
        return p == null ? defValue : p.getInt(key, defValue);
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
