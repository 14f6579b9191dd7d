/*
 * Static entry points that turn a get or cancel request into a service start. Each builds a Bundle
 * holding one action string under LOC_ACTION and launches LocationService with it. A null context
 * makes every call do nothing.
 */
package com.telletia.rt310i.location;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class LocationInteractor {

	private LocationInteractor() {
		// Prevent instances
	}

	public static void requestLocation(Context context) {
		if (context == null) {
			return;
		}

		Bundle locationBundle = new Bundle();
		locationBundle.putString(LocationUtils.LOC_ACTION, LocationUtils.LOC_ACTION_GET_LOCATION);
		startLocationService(context, locationBundle);
	}

	public static void cancelLocation(Context context) {
		if (context == null) {
			return;
		}

		Bundle locationBundle = new Bundle();
		locationBundle.putString(LocationUtils.LOC_ACTION, LocationUtils.LOC_ACTION_CANCEL_LOCATION);
		startLocationService(context, locationBundle);
	}

	private static void startLocationService(Context context, Bundle bundle) {
		if (context == null) {
			return;
		}

		Intent locService = new Intent(context, LocationService.class);
		locService.putExtras(bundle);
		// From API 26 a service started this way must call startForeground soon after starting,
		// and LocationService.onCreate does that on the same API levels.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(locService);
		} else {
			context.startService(locService);
		}
	}
}
