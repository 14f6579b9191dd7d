package com.telletia.utility;

import android.content.Context;

/**
 * Short logging calls over android.util.Log. The one-argument forms use TAG; t() tags the message
 * with the class of the calling context.
 */
public class Log {

	private static final String TAG = "ThermostatApp";

	public static void d(String msg) {
		android.util.Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void t(Context context, String msg) {
		android.util.Log.v(context != null ? context.getClass().getSimpleName() : TAG, String.valueOf(msg));
	}
}
