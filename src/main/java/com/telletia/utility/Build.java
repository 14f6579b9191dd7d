/*
 * Holds three compile-time flags, all false, and one process-wide server choice that starts as
 * production; the two setters switch it and the two checks read it.
 */
package com.telletia.utility;

public class Build {
	public static final boolean	DEBUG_MODE			= false;
	public static final boolean	RELEASE_MODE		= false;
	public static final boolean	DEVELOPMENT_MODE	= false;

	private static final int	PRODUCTION			= 0;
	private static final int	STAGING				= 1;

	private static int			SERVER				= PRODUCTION;

	public static void setServerProduction() {
		SERVER = PRODUCTION;
	}

	public static void setServerStaging() {
		SERVER = STAGING;
	}

	public static boolean isProduction() {
		return SERVER == PRODUCTION;
	}

	public static boolean isStaging() {
		return SERVER == STAGING;
	}
}
