/*
 * Single place that ties a provider implementation to a context and a result callback.
 */
package com.telletia.rt310i.location;

import android.content.Context;

public class LocationProviderFactory {

	public static LocationProvider initLocationProvider(Context context, LocationProvider.Callback callback) {
		return new LocationProviderImpl(context, callback);
	}
}
