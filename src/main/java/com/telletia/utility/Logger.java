/*
 * Sends log calls to android.util.Log at five levels, each with its own set of static overloads.
 * Each level has a form that takes an explicit tag and a form without one that forwards to it with
 * TAG. Verbose and debug output goes through only when the constant flags allow it; both flags are
 * false, so those calls write nothing, while info, warning and error calls always write. A message
 * can be any object and is turned into text with toString, and a bare Throwable is logged with an
 * empty message.
 */
package com.telletia.utility;

public class Logger
{
	/**
	 * These are compile-time constants, and with both false the guarded v and d bodies never reach
	 * android.util.Log.
	 */
	private static final boolean isDebugEnabled = false;
	private static final boolean isVerboseEnabled = false;

	/**
	 * Every overload that takes no tag uses this tag; it is not final, so a subclass or code in
	 * the same package can reassign it.
	 */
	protected static String TAG="ThermostatApp";

	public static void v(final String tag, Throwable msg)
	{
		if(isVerboseEnabled)
			android.util.Log.v(tag, "", msg);
	}

	public static void v(Throwable msg)
	{
		v(TAG, msg);
	}

	public static void v(final String tag, Object msg)
	{
		if(isVerboseEnabled)
			android.util.Log.v(tag, (msg != null? msg.toString():null));
	}

	public static void v(Object msg)
	{
		v(TAG, msg);
	}

	public static void v(final String tag, Object msg, Throwable throwable)
	{
		if(isVerboseEnabled)
			android.util.Log.v(tag, (msg != null? msg.toString():null), throwable);
	}

	public static void v(Object msg, Throwable throwable)
	{
		v(TAG, msg, throwable);
	}

	/**
	 * Guarded by isDebugEnabled, so this and every other d overload write nothing while that flag
	 * is false.
	 */
	public static void d(final String tag, Throwable msg)
	{
		if(isDebugEnabled)
			android.util.Log.d(tag, "", msg);
	}

	public static void d(Throwable msg)
	{
		d(TAG, msg);
	}

	public static void d(final String tag, Object msg)
	{
		if(isDebugEnabled)
			android.util.Log.d(tag, (msg != null? msg.toString():null));
	}

	public static void d(Object msg)
	{
		d(TAG, msg);
	}

	public static void d(final String tag, Object msg, Throwable throwable)
	{
		if(isDebugEnabled)
			android.util.Log.d(tag, (msg != null? msg.toString():null), throwable);
	}

	public static void d(Object msg, Throwable throwable)
	{
		d(TAG, msg, throwable);
	}

	public static void i(final String tag, Throwable msg)
	{
		android.util.Log.i(tag, "", msg);
	}

	public static void i(Throwable msg)
	{
		i(TAG, msg);
	}

	public static void i(final String tag, Object msg)
	{
		// A null message becomes the text "null" here, whereas the three-argument forms pass null
		// itself to android.util.Log.
		android.util.Log.i(tag, (msg != null? msg.toString():"null"));
	}

	public static void i(Object msg)
	{
		i(TAG, msg);
	}

	public static void i(final String tag, Object msg, Throwable throwable)
	{
		android.util.Log.i(tag, (msg != null? msg.toString():null), throwable);
	}

	public static void i(Object msg, Throwable throwable)
	{
		i(TAG, msg, throwable);
	}

	public static void w(final String tag, Throwable msg)
	{
		android.util.Log.w(tag, "", msg);
	}

	public static void w(Throwable msg)
	{
		w(TAG, msg);
	}

	public static void w(final String tag, Object msg)
	{
		android.util.Log.w(tag, (msg != null? msg.toString():"null"));
	}

	public static void w(Object msg)
	{
		w(TAG, msg);
	}

	public static void w(final String tag, Object msg, Throwable throwable)
	{
		android.util.Log.w(tag, (msg != null? msg.toString():null), throwable);
	}

	public static void w(Object msg, Throwable throwable)
	{
		w(TAG, msg, throwable);
	}


	public static void e(final String tag, Throwable msg)
	{
		android.util.Log.e(tag, "", msg);
	}

	public static void e(Throwable msg)
	{
		e(TAG, msg);
	}

	public static void e(final String tag, Object msg)
	{
		android.util.Log.e(tag, (msg != null? msg.toString():"null"));
	}

	public static void e(Object msg)
	{
		e(TAG, msg);
	}

	public static void e(final String tag, Object msg, Throwable throwable)
	{
		android.util.Log.e(tag, (msg != null? msg.toString():null), throwable);
	}

	public static void e(Object msg, Throwable throwable)
	{
		e(TAG, msg, throwable);
	}



}
