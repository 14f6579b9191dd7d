/*
 * Contract for a location source that can be started and cancelled, reporting each outcome through
 * its nested Callback.
 */
package com.telletia.rt310i.location;

import android.location.Location;

import com.google.android.gms.common.api.Status;

public interface LocationProvider {

	void requestLocation();

	void cancelLocation();

	interface Callback {

		void onLocationFound(Location location);

		void onLocationRequired(Status status);

		void onLocationUnavailable();
	}
}
