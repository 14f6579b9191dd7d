/*
 * Registers this listener with each listed provider that exists and is enabled, then picks one of
 * three outcomes in a fixed order: a settings prompt if providers exist but none started,
 * unavailable if none started otherwise, or the newest last known fix if it is recent enough.
 * Later fixes arrive through onLocationChanged on the main looper until cancelLocation removes the
 * listener. A provider being switched off while updates run is checked against the whole list
 * before reporting unavailable.
 */
package com.telletia.rt310i.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.Status;

/**
 * Platform LocationManager source: follows the enabled GPS and network providers and reports each
 * fix until cancelled. With every provider switched off it asks for the location settings (a
 * Status whose resolution opens them); without providers or permission it reports unavailable.
 */
public class LocationProviderImpl implements LocationProvider, LocationListener {

	private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
	private static final long MIN_TIME_MS = 60 * 1000;
	private static final float MIN_DISTANCE_M = 50;
	/** A last known fix younger than this is reported at once. */
	private static final long MAX_LAST_FIX_AGE_MS = 5 * 60 * 1000;
	/** CommonStatusCodes.RESOLUTION_REQUIRED */
	private static final int RESOLUTION_REQUIRED = 6;

	private final Context context;
	private final LocationManager locationManager;
	private final Callback callback;

	public LocationProviderImpl(Context context, Callback callback) {
		this.context = context.getApplicationContext();
		this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
		this.callback = callback;
	}

	@Override
	public void requestLocation() {
		// Drops any earlier registration first, so calling requestLocation again leaves one
		// registration per provider instead of adding more.
		cancelLocation();
		Location lastFix = null;
		boolean started = false;
		boolean hasProvider = false;
		try {
			for (String provider : PROVIDERS) {
				// A null LocationManager counts as no provider at all, which ends in
				// onLocationUnavailable below.
				boolean exists = locationManager != null && locationManager.getAllProviders().contains(provider);
				hasProvider |= exists;
				if (exists && locationManager.isProviderEnabled(provider)) {
					locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
					started = true;
					Location location = locationManager.getLastKnownLocation(provider);
					// Keeps the newest fix across providers by timestamp; a GPS fix at time 1000
					// and a network fix at time 2000 leave the network fix.
					if (location != null && (lastFix == null || location.getTime() > lastFix.getTime())) {
						lastFix = location;
					}
				}
			}
		} catch (SecurityException e) {
			// A refused permission undoes any registration made before the throw and clears both
			// flags, so the result is onLocationUnavailable rather than the settings prompt.
			cancelLocation();
			started = false;
			hasProvider = false;
		}
		// Providers exist but every one is disabled: the Status carries a PendingIntent that opens
		// the system location settings as its resolution.
		if (!started && hasProvider) {
			// FLAG_IMMUTABLE only exists from API 23, so older releases get FLAG_UPDATE_CURRENT
			// alone.
			int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
			PendingIntent settings = PendingIntent.getActivity(context, 0,
					new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), flags);
			callback.onLocationRequired(new Status(RESOLUTION_REQUIRED, null, settings));
		} else if (!started) {
			callback.onLocationUnavailable();
		} else if (lastFix != null && System.currentTimeMillis() - lastFix.getTime() < MAX_LAST_FIX_AGE_MS) {
			callback.onLocationFound(lastFix);
		}
	}

	@Override
	public void cancelLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		callback.onLocationFound(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Returns early while any listed provider that exists is still enabled, so unavailable is
		// reported only when all of them are off.
		for (String p : PROVIDERS) {
			if (locationManager.getAllProviders().contains(p) && locationManager.isProviderEnabled(p)) {
				return;
			}
		}
		callback.onLocationUnavailable();
	}
}
