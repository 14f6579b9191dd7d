/*
 * Static helpers that read and write int, double, boolean and string values in Android
 * SharedPreferences, and remove or test keys. Each kind has short overloads that use the
 * "salus_prefs" file and long overloads that take a file name. Every call fetches the preferences
 * again with getSharedPreferences in MODE_PRIVATE. Writes go through apply, except removeKey,
 * which uses commit. Doubles are stored as floats, so they lose precision.
 */
package com.telletia.rt310i.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {

    /**
     * Preference file used by every overload that takes no prefsName argument.
     */
    public static final String PREFS_NAME = "salus_prefs";

    // ---------- Integer ----------

    public static int getInt(Context context, String key) {
        // A missing key gives 0, the same as a stored 0; use containsKey to tell the two apart.
        return getInt(context, PREFS_NAME, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getInt(context, PREFS_NAME, key, defValue);
    }

    public static int getInt(Context context, String prefsName, String key, int defaultValue) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPrefs.getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        putInt(context, PREFS_NAME, key, value);
    }

    public static void putInt(Context context, String prefsName, String key, int value) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
        sharedPrefsEditor.putInt(key, value);
        // apply updates the in-memory values at once, so a later getInt sees the new value, and
        // writes to disk in the background.
        sharedPrefsEditor.apply();
    }

    // ---------- Double ----------

    public static double getDouble(Context context, String key) {
        return getDouble(context, PREFS_NAME, key, 0D);
    }

    public static double getDouble(Context context, String key, double defValue) {
        return getDouble(context, PREFS_NAME, key, defValue);
    }

    public static double getDouble(Context context, String prefsName, String key, double defaultValue) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // The value is read as a float and widened back, so a double saved by putDouble comes back
        // with float precision, for example 0.1 reads as 0.10000000149011612. A key stored under
        // another type makes getFloat throw ClassCastException.
        return sharedPrefs.getFloat(key, (float) defaultValue);
    }

    public static void putDouble(Context context, String key, double value) {
        putDouble(context, PREFS_NAME, key, value);
    }

    public static void putDouble(Context context, String prefsName, String key, double value) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
        // The narrowing cast drops digits past float precision, and values beyond the float range
        // become infinity.
        sharedPrefsEditor.putFloat(key, (float) value);
        sharedPrefsEditor.apply();
    }

    // ---------- Boolean ----------

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, PREFS_NAME, key);
    }

    public static boolean getBoolean(Context context, String prefsName, String key) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // An absent key reads as false, the same as a stored false.
        return sharedPrefs.getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean(context, PREFS_NAME, key, value);
    }

    public static void putBoolean(Context context, String prefsName, String key, boolean value) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
        sharedPrefsEditor.putBoolean(key, value);
        sharedPrefsEditor.apply();
    }

    // ---------- String ----------

    public static String getString(Context context, String key) {
        return getString(context, PREFS_NAME, key);
    }

    public static String getString(Context context, String prefsName, String key) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Returns null when the key is absent.
        return sharedPrefs.getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        putString(context, PREFS_NAME, key, value);
    }

    public static void putString(Context context, String prefsName, String key, String value) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
        // In SharedPreferences, putting a null string removes the key instead of storing null.
        sharedPrefsEditor.putString(key, value);
        sharedPrefsEditor.apply();
    }

    // ---------- General ----------

    public static void removeKey(Context context, String key) {
        removeKey(context, PREFS_NAME, key);
    }

    public static void removeKey(Context context, String prefsName, String key) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
        sharedPrefsEditor.remove(key);
        // Unlike the put methods, commit writes to disk on the calling thread and blocks until the
        // write ends; its boolean result is ignored.
        sharedPrefsEditor.commit();
    }

    public static boolean containsKey(Context context, String key) {
        return containsKey(context, PREFS_NAME, key);
    }

    public static boolean containsKey(Context context, String prefsName, String key) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Reports whether the key is present, whatever type it was stored with.
        return sharedPrefs.contains(key);
    }
}
