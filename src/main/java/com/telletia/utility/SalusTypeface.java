package com.telletia.utility;

import android.content.Context;
import android.graphics.Typeface;

/**
 * App-wide typefaces, loaded once from assets at application start.
 */
public class SalusTypeface {

	private static final String HELVETICA_PATH = "fonts/helvetica.ttf";

	public static Typeface Helvetica = Typeface.SANS_SERIF;

	/**
	 * Keeps the system sans-serif face when the font asset cannot be read.
	 */
	public static void init(Context context) {
		try {
			Helvetica = Typeface.createFromAsset(context.getAssets(), HELVETICA_PATH);
		} catch (RuntimeException e) {
			android.util.Log.w("SalusTypeface", "Cannot load " + HELVETICA_PATH, e);
		}
	}
}
