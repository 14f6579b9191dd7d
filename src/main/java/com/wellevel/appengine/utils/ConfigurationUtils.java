/*
 * Lazily created singleton over the "wellevel_config" preferences file, opened through
 * PreferenceStore.named; clearKey removes one key and does nothing when no preferences are
 * available.
 */
package com.wellevel.appengine.utils;

import android.content.SharedPreferences;

/**
 * SDK configuration that outlives a session (for example the registered phone id).
 */
public final class ConfigurationUtils extends PreferenceStore {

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

    @Override
    SharedPreferences prefs() {
        return named(PREFS_NAME);
    }

    public void clearKey(String key) {
        SharedPreferences p = prefs();
        // commit writes synchronously on the calling thread.
        if (p != null) p.edit().remove(key).commit();
    }
}
