package com.wellevel.appengine.utils;

import android.content.SharedPreferences;

/**
 * The signed-in session: security tokens, user id and app id. Kept in its own preference file, apart
 * from the app's FileUtils preferences.
 */
public final class SessionUtils extends PreferenceStore {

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

    @Override
    SharedPreferences prefs() {
        return named(PREFS_NAME);
    }
}
