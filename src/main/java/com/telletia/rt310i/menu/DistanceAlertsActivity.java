/*
 * Screen for turning distance alerts on and choosing a radius around the user's position, drawn on
 * a map. A presenter owns the data and the location requests; the activity renders its results,
 * asks for fine location permission and settings resolution, and draws the saved home point and a
 * user circle. The seek bar holds the radius minus one in the current unit, and the unit radio
 * group converts the value when switched. The map arrives asynchronously, so a location that comes
 * first is parked in pendingLocation and drawn in onMapReady.
 */
package com.telletia.rt310i.menu;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.wellevel.appengine.utils.CommonUtils;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telletia.customviews.TextViewPlus;
import com.telletia.rt310i.ActivityUtils;
import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.heating.HeatingActivity;
import com.telletia.rt310i.location.DistanceAlertsHelper;
import com.telletia.rt310i.mvp.presenter.DistanceAlertsPresenter;
import com.telletia.rt310i.mvp.view.DistanceAlertsView;
import com.talmelin.customcomponents.ProgressHUD;

public class DistanceAlertsActivity extends FragmentActivity implements DistanceAlertsView, View.OnClickListener, OnMapReadyCallback, ActivityCompat.OnRequestPermissionsResultCallback {
	/**
	 * Approximate factors applied to the whole-number radius when the unit radio buttons change.
	 */
	public static final double MILE_TO_KM = 1.61;
	public static final double KM_TO_MILE = 0.621;
	/**
	 * Static, so the last unit is shared across instances; initialize reloads it on each create.
	 */
	public static int distanceUnitMode = DistanceAlertsHelper.DISTANCE_UNIT_MILES;
	private RadioGroup distanceUnitModeGroup;
	private TextView distanceTxt;
	private TextViewPlus distanceTipsTxt;
	private ToggleButton alertsToggleBtn;
	private LinearLayout alertsOnLayout;
	private Button saveBtn;
	private SeekBar distanceSeekBar;
	private GoogleMap googleMap;
	/**
	 * User position last drawn by showHomeLocation; it is saved together with the radius.
	 */
	private LatLng location = null;
	private Circle homeRangeCircle, userLocationCircle;
	/**
	 * Location that arrived before the map was ready; onMapReady draws it and clears it.
	 */
	private LatLng pendingLocation = null;
	/**
	 * Radius in whole units, equal to seek progress plus one once the bar has moved.
	 */
	private int seekDistanceLimit = 0;
	private static final int PERMISSIONS_REQUEST_READ_FINE_LOCATION = 100;
	/**
	 * Shares the value 100 with the permission code; the two arrive through different callbacks.
	 */
	private static final int REQ_CHECK_SETTINGS = 100;
	private static final int ZOOM_LEVEL = 14;
	/**
	 * Mean earth radius, used to turn a radius in meters into degrees.
	 */
	private static final double RADIUS_OF_EARTH_METERS = 6371009;
	private ProgressHUD progressHUD;
	private String language;

	/**
	 * Held in a field so it can be detached around programmatic setChecked calls, which would
	 * otherwise start or cancel location.
	 */
	private CompoundButton.OnCheckedChangeListener toggleListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			toggleLocation(isChecked);
		}
	};

	private DistanceAlertsPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_distance_alerts);
		initUi();
		initialize();
	}

	private void initUi() {
		alertsOnLayout = (LinearLayout) findViewById(R.id.alerts_on_layout);
		distanceTxt = (TextView) findViewById(R.id.distance_txt);
		alertsToggleBtn = (ToggleButton) findViewById(R.id.distance_alerts_toggle);
		distanceSeekBar = (SeekBar) findViewById(R.id.distance_seek_bar);
		distanceTipsTxt = (TextViewPlus) findViewById(R.id.tvp_tips);
		distanceUnitModeGroup = (RadioGroup) findViewById(R.id.radio_group_distance);

		distanceSeekBar.setProgress(seekDistanceLimit);
		distanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress starts at zero, so progress 4 means a 5-unit radius.
				int limit = progress + 1;
				presenter.showDistanceTxtInfo(limit);
				seekDistanceLimit = limit;
				// The meter factor follows the radio button currently checked, not
				// distanceUnitMode.
				double distanceSeekBarLimit = limit * (distanceUnitModeGroup.getCheckedRadioButtonId() == R.id.distance_unit_km ?
						DistanceAlertsHelper.KM_METERS : DistanceAlertsHelper.MILE_METERS);

				if (alertsToggleBtn.isChecked()) {
					// Update current (user) located circle
					if (userLocationCircle != null) {
						userLocationCircle.setRadius(distanceSeekBarLimit);
					}

					if (googleMap != null && location != null) {
						// Fits the camera to a north-south span of twice the radius, with 5 pixels
						// of padding.
						googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(toLatLngBounds(location, distanceSeekBarLimit), 5));
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		distanceUnitModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// distanceUnitMode still holds the old unit here, so conversion happens only on a
				// real change. Example: 10 miles to km gives 16.1, rounded to 16; switching back
				// gives 9.936, rounded to 10.
				double distanceLimit = seekDistanceLimit;
				if (distanceUnitModeGroup.getCheckedRadioButtonId() == R.id.distance_unit_km) {
					if (distanceUnitMode == DistanceAlertsHelper.DISTANCE_UNIT_MILES) {
						distanceLimit = seekDistanceLimit * MILE_TO_KM;
					}
					distanceUnitMode = DistanceAlertsHelper.DISTANCE_UNIT_KM;
				} else if (distanceUnitModeGroup.getCheckedRadioButtonId() == R.id.distance_unit_miles) {
					if (distanceUnitMode == DistanceAlertsHelper.DISTANCE_UNIT_KM) {
						distanceLimit = seekDistanceLimit * KM_TO_MILE;
					}
					distanceUnitMode = DistanceAlertsHelper.DISTANCE_UNIT_MILES;
				}
				// Rounding and clamping keep the value in 1..MAX_HOME_DISTANCE_LIMIT before it
				// goes back to the bar as progress minus one.
				seekDistanceLimit = (int) Math.round(distanceLimit);
				if (seekDistanceLimit < 1) {
					seekDistanceLimit = 1;
				}
				if (seekDistanceLimit > DistanceAlertsHelper.MAX_HOME_DISTANCE_LIMIT) {
					seekDistanceLimit = DistanceAlertsHelper.MAX_HOME_DISTANCE_LIMIT;
				}
				// If the progress changes, this fires onProgressChanged, which resizes the user
				// circle in the new unit.
				distanceSeekBar.setProgress(seekDistanceLimit - 1);

				presenter.showDistanceTxtInfo(seekDistanceLimit);
			}
		});

		findViewById(R.id.header_img_backbutton).setOnClickListener(this);
		((TextViewPlus) findViewById(R.id.header_title)).setTextPlus(R.string.distance_alerts_text);
		saveBtn = (Button) findViewById(R.id.save_btn);
		saveBtn.setOnClickListener(this);
		// Save stays disabled until a location has been drawn.
		enableSaveBtn(false);
		initMap();
	}

	/**
	 * The bar clamps progress to its range, and any change fires the same listener as a drag.
	 */
	public void onZoomIn(View view) {
		distanceSeekBar.setProgress(distanceSeekBar.getProgress() + 1);
	}

	public void onZoomOut(View view) {
		distanceSeekBar.setProgress(distanceSeekBar.getProgress() - 1);
	}

	private void initialize() {
		distanceUnitMode = DistanceAlertsHelper.getDistanceUnitMode(getContext());
		Boolean isEnable = DistanceAlertsHelper.isDistanceAlertsEnabled(getContext());
		language = SalusRT310Application.getLanguage();
		// For Polish with alerts not yet enabled, the default unit becomes km.
		if (language.equals("pl") && !isEnable) {
			distanceUnitMode = DistanceAlertsHelper.DISTANCE_UNIT_KM;
		}

		presenter = new DistanceAlertsPresenter();
		// Attached before initialize so that render calls from the presenter reach this view.
		presenter.attachView(this);
		presenter.initialize();
	}

	private void enableSaveBtn(boolean isEnabled) {
		saveBtn.setEnabled(isEnabled);
	}

	private void initMap() {
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		if (mapFragment != null) {
			mapFragment.getMapAsync(this);
		}
	}

	private void setClickableMapEnabled(boolean isEnabled) {
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		if (mapFragment != null && mapFragment.getView() != null) {
			mapFragment.getView().setClickable(isEnabled);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		presenter.viewResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		presenter.viewPaused();
	}

	@Override
	protected void onDestroy() {
		presenter.detachView();
		super.onDestroy();

	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		this.googleMap.getUiSettings().setMapToolbarEnabled(false);
		// Map clicks are turned off; the map only shows state.
		setClickableMapEnabled(false);
		// A parked location is drawn only if alerts are still on; otherwise it is dropped.
		if (pendingLocation != null && alertsToggleBtn.isChecked()) {
			showUI(true);
			showHomeLocation(pendingLocation);
		}
		pendingLocation = null;
	}

	/**
	 * Turning on requires fine location permission; without it the dialog opens and
	 * onRequestPermissionsResult continues the flow.
	 */
	private void toggleLocation(boolean isEnabled) {
		if (isEnabled) {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				presenter.enableDistanceAlerts(true);
				presenter.requestLocation();
			} else {
				// Request the missing permission
				requestLocationPermission();
			}
		} else {
			presenter.enableDistanceAlerts(false);
			presenter.cancelLocation();
		}
	}

	private void requestLocationPermission() {
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_READ_FINE_LOCATION);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == PERMISSIONS_REQUEST_READ_FINE_LOCATION) {
			// One permission was requested, so one result is expected; an empty array, as from a
			// cancelled dialog, counts as denial.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				presenter.enableDistanceAlerts(true);
				presenter.requestLocation();
			} else {
				CommonUtils.showToast(R.string.location_permission_denied);
				presenter.enableDistanceAlerts(false);
				presenter.cancelLocation();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.save_btn:
				// Progress plus one restores the whole-unit radius; save is enabled only after
				// showHomeLocation has set location.
				presenter.saveData(distanceSeekBar.getProgress() + 1, location);
				DistanceAlertsHelper.updateDistanceAlertsEnabled(getContext(), true);
				navigateBack();
				break;
			case R.id.header_img_backbutton:
				navigateBack();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result of the settings dialog opened in onLocationRequired. The toggle follows the
		// outcome without firing its listener, and then location is toggled directly.
		if (requestCode == REQ_CHECK_SETTINGS) {
			// Remove original listener, and restore it
			alertsToggleBtn.setOnCheckedChangeListener(null);
			alertsToggleBtn.setChecked(resultCode == RESULT_OK);
			alertsToggleBtn.setOnCheckedChangeListener(toggleListener);

			toggleLocation(resultCode == RESULT_OK);
		}
	}

	@Override
	public void showLoading() {
		showProgressBar(null);
	}

	@Override
	public void hideLoading() {
		stopProgressBar();
	}


	@Override
	public void renderDistanceAlerts(boolean isEnabled) {
		// Remove original listener, and restore it
		alertsToggleBtn.setOnCheckedChangeListener(null);
		alertsToggleBtn.setChecked(isEnabled);
		alertsToggleBtn.setOnCheckedChangeListener(toggleListener);
		showUI(isEnabled);
	}

	@Override
	public void renderDistanceSeekdInfo(int distanceLimit, int maxDistanceLimit) {
		// Progress 0 stands for a 1-unit limit, so a maximum of 50 gives setMax(49).
		distanceSeekBar.setMax(maxDistanceLimit - 1);
		distanceSeekBar.setProgress(distanceLimit - 1);
	}

	@Override
	public void renderDistanceLabelInfo(String info) {
		distanceTxt.setText(info);
	}

	@Override
	public void renderDistanceTipsInfo(String deviceType) {
		distanceTipsTxt.setText(getString(R.string.distance_alerts_tips, deviceType));
	}

	@Override
	public void onLocationFound(final LatLng location) {
		// If the map is missing, the draw is tried once after 500 ms; if the map is still missing
		// then, the location is parked for onMapReady.
		long delay = googleMap == null ? 500 : 0;
		// Locations that arrive while alerts are off are ignored.
		if (alertsToggleBtn.isChecked()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (googleMap == null) {
						pendingLocation = location;
						return;
					}
					showUI(true);
					showHomeLocation(location);
				}
			}, delay);
		}
	}

	@Override
	public void onLocationRequired(Status status) {
		if (status == null) {
			return;
		}

		try {
			// Opens the system dialog to fix location settings; its answer returns to
			// onActivityResult under REQ_CHECK_SETTINGS.
			status.startResolutionForResult(this, REQ_CHECK_SETTINGS);
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
			// If the dialog cannot open, the toggle is switched off quietly and alerts are
			// disabled.
			alertsToggleBtn.setOnCheckedChangeListener(null);
			alertsToggleBtn.setChecked(false);
			alertsToggleBtn.setOnCheckedChangeListener(toggleListener);
			toggleLocation(false);
		}
	}

	@Override
	public void onLocationUnavailable() {
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void onBackPressed() {
		navigateBack();
	}

	/** Blocked loader **/
	private void showProgressBar(String message) {
		// Each call builds a new dialog and replaces the stored reference.
		progressHUD = ProgressHUD.dialog(DistanceAlertsActivity.this, message, true, false);
		progressHUD.show();
	}

	private void stopProgressBar() {
		if (progressHUD != null && progressHUD.isShowing()) {
			progressHUD.dismiss();
		}
	}

	private static LatLngBounds toLatLngBounds(LatLng center, double radiusMeters) {
		// Converts meters to degrees of arc and divides by the cosine of the latitude. Example:
		// 1000 m at latitude 60 gives about 0.009 / 0.5 = 0.018 degrees.
		double radiusAngle = Math.toDegrees(radiusMeters / RADIUS_OF_EARTH_METERS) /
				Math.cos(Math.toRadians(center.latitude));
		// Both corners share the center longitude, so only the vertical extent is fixed.
		return new LatLngBounds(
				new LatLng(center.latitude - Math.abs(radiusAngle), center.longitude),
				new LatLng(center.latitude + Math.abs(radiusAngle), center.longitude));
	}

	private void showHomeLocation(LatLng location) {
		if (location == null) {
			return;
		}
		this.location = location;
		enableSaveBtn(true);
		// Removes the earlier markers and circles before everything is redrawn.
		googleMap.clear();
		double homeLatitude = DistanceAlertsHelper.getHomeLatitude(this);
		double homeLongitude = DistanceAlertsHelper.getHomeLongitude(this);
		int homeDistanceLimit = DistanceAlertsHelper.getHomeDistanceLimit(this);
		LatLng homeLatLng = new LatLng(homeLatitude, homeLongitude);
		// The home circle uses the stored limit in distanceUnitMode, while the user circle uses
		// the seek bar in the checked radio unit.
		double distanceLimit = homeDistanceLimit *
				(distanceUnitMode == DistanceAlertsHelper.DISTANCE_UNIT_KM ? DistanceAlertsHelper.KM_METERS : DistanceAlertsHelper.MILE_METERS);
		double distanceSeekBarLimit = (distanceSeekBar.getProgress() + 1) *
				(distanceUnitModeGroup.getCheckedRadioButtonId() == R.id.distance_unit_km ?
						DistanceAlertsHelper.KM_METERS : DistanceAlertsHelper.MILE_METERS);

		// A home point of exactly 0,0 counts as not set, so no home marker or circle is drawn.
		if (homeLatitude != 0.0 || homeLongitude != 0.0) {
			googleMap.addMarker(new MarkerOptions()
					.position(homeLatLng)
					.draggable(true)
					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
			homeRangeCircle = googleMap.addCircle(new CircleOptions()
					.center(homeLatLng)
					.radius(distanceLimit)
					.strokeWidth(2)
					.strokeColor(0x64003CFF)
					.fillColor(0x3100C4FF));
		}

		// Kept so that seek bar changes can resize it without a full redraw.
		userLocationCircle = googleMap.addCircle(new CircleOptions()
				.center(location)
				.radius(distanceSeekBarLimit)
				.strokeWidth(2)
				.strokeColor(0x52FF006F)
				.fillColor(0x2DFF5100));

		googleMap.addMarker(new MarkerOptions().position(location));

		// Zooming to user location
		googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(toLatLngBounds(location, distanceSeekBarLimit), 5));
	}

	private void showUI(boolean isShowing) {
		alertsOnLayout.setVisibility(isShowing ? View.VISIBLE : View.GONE);
		// If the checked button changes, the unit listener runs, finds no unit change, and only
		// clamps seekDistanceLimit to at least 1.
		if (distanceUnitMode == DistanceAlertsHelper.DISTANCE_UNIT_KM) {
			distanceUnitModeGroup.check(R.id.distance_unit_km);
		} else {
			distanceUnitModeGroup.check(R.id.distance_unit_miles);
		}

		// Hiding disables save and resets the map to 0,0 at minimum zoom.
		if (!isShowing) {
			enableSaveBtn(false);

			if (googleMap != null) {
				googleMap.clear();
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0.0, 0.0), googleMap.getMinZoomLevel()));
			}
		}
	}

	private void navigateBack() {
		ActivityUtils.backActivity(DistanceAlertsActivity.this, HeatingActivity.class);
	}
}
