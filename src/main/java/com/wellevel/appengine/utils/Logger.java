package com.wellevel.appengine.utils;

import android.util.Log;

/**
 * SDK log output. A null message is logged as "null" instead of throwing.
 */
public final class Logger {

    private Logger() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
