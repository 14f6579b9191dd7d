/*
 * Runs location lookups as a started service. onCreate builds the provider with the inner
 * callback, and onStartCommand reads the action string from the intent extras to request or cancel
 * a fix. Each callback result is re-sent as an ordered broadcast limited to this app's package,
 * and found results carry coordinates and a device type name. On API 26 and above the service
 * creates a notification channel, goes foreground and registers a receiver for the found action.
 * receiverRegistered records that registration so that onDestroy and onTaskRemoved unregister it
 * at most once.
 */
package com.telletia.rt310i.location;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.telletia.dao.SalusDevice;
import com.telletia.rt310i.R;
import com.telletia.rt310i.framework.manager.DeviceManager;

public class LocationService extends Service {

	private static final String NOTIFICATION_CHANNEL_ID = "LocationService_CHANNEL_ID";

	private LocationProvider locationProvider;
	private LocationDataReceiver locationDataReceiver = new LocationDataReceiver();
	// Receiver is only registered on API 26+ and must be unregistered once
	private boolean receiverRegistered = false;
	/**
	 * Display name attached to each found location, set in onCreate with a fixed fallback.
	 */
	private String deviceType;
	/**
	 * Turns each provider result into a broadcast; it is handed to the provider in onCreate.
	 */
	private LocationProvider.Callback callback = new LocationProvider.Callback() {
		@Override
		public void onLocationFound(Location location) {
			sendLocation(location);
		}

		@Override
		public void onLocationRequired(Status status) {
			sendLocationRequired(status);
		}

		@Override
		public void onLocationUnavailable() {
			sendLocationUnavailable();
		}
	};

	@Override
	public void onDestroy() {
		if (receiverRegistered) {
			unregisterReceiver(locationDataReceiver);
			receiverRegistered = false;
		}
		super.onDestroy();
		stopForeground(true);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		if (receiverRegistered) {
			unregisterReceiver(locationDataReceiver);
			receiverRegistered = false;
		}
		// Stops any active lookup before the service ends itself.
		locationProvider.cancelLocation();
		stopSelf();
		super.onTaskRemoved(rootIntent);
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "notificationName", NotificationManager.IMPORTANCE_HIGH);
			channel.setShowBadge(false);
			notificationManager.createNotificationChannel(channel);

			// Must follow channel creation, because the notification names this channel id.
			startForeground(1, getNotification());

			// Register location data receiver
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(LocationUtils.LOC_ACTION_LOCATION_FOUND);
			registerReceiver(locationDataReceiver, intentFilter);
			receiverRegistered = true;
		}
		locationProvider = LocationProviderFactory.initLocationProvider(this, callback);

		// Any exception in the device chain, including a null current device, falls back to the
		// fixed name.
		try {
			SalusDevice crtDevice = DeviceManager.getInstance().getCurrentSalusDevice();
			deviceType = crtDevice.getDeviceDetail().getDisplayDeviceTypeName();
		} catch (Exception e) {
			// Fallback
			deviceType = "RT310i";
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, missing extras, or a missing or unknown action is ignored and leaves the
		// service running.
		if (intent != null) {
			Bundle locationBundle = intent.getExtras();
			if (locationBundle != null) {
				String action = locationBundle.getString(LocationUtils.LOC_ACTION);
				if (action != null) {
					switch (action) {
						case LocationUtils.LOC_ACTION_GET_LOCATION:
							locationProvider.requestLocation();
							break;

						case LocationUtils.LOC_ACTION_CANCEL_LOCATION:
							locationProvider.cancelLocation();
							// Cancel also stops the service, which leads to onDestroy and receiver
							// cleanup.
							stopSelf();
							break;
					}
				}
			}
		}

		// A sticky restart can deliver a null intent, which the checks above skip.
		return START_STICKY;
	}

	private Notification getNotification() {
		Notification.Builder localNotificationBuilder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_notification)
				.setContentText("Location mode");
		// setChannelId exists only from API 26; this method is called only from the API 26 branch
		// of onCreate.
		localNotificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
		Notification notification = localNotificationBuilder.build();
		return notification;
	}

	private void sendLocation(Location location) {
		Bundle data = new Bundle();
		data.putDouble(LocationUtils.LOC_PARAM_LATITUDE, location.getLatitude());
		data.putDouble(LocationUtils.LOC_PARAM_LONGITUDE, location.getLongitude());
		data.putString(LocationUtils.LOC_PARAM_DEVICE_TYPE, deviceType);
		sendLocationExtras(LocationUtils.LOC_ACTION_LOCATION_FOUND, data);
	}

	private void sendLocationRequired(Status status) {
		Bundle data = new Bundle();
		// Status is Parcelable, so it travels inside the extras for a receiver to resolve.
		data.putParcelable(LocationUtils.LOC_PARAM_PARCELABLE, status);
		sendLocationExtras(LocationUtils.LOC_ACTION_LOCATION_REQUIRED, data);
	}

	private void sendLocationUnavailable() {
		sendLocationExtras(LocationUtils.LOC_ACTION_LOCATION_UNAVAILABLE, null);
	}

	private void sendLocationExtras(String action, Bundle data) {
		Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		if (data != null) {
			intent.putExtras(data);
		}
		// Ordered delivery runs receivers one at a time by priority, and any of them may abort
		// further delivery.
		sendOrderedBroadcast(intent, null);
	}
}
