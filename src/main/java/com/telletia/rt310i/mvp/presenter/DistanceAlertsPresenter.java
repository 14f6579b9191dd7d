/*
 * Drives the distance-alerts screen: it reads and writes the alert switch, home location, distance
 * limit and unit through DistanceAlertsHelper, and turns location broadcasts into view calls. The
 * activity calls initialize once its view is attached, then forwards user actions to
 * enableDistanceAlerts, showDistanceTxtInfo, requestLocation, cancelLocation and saveData.
 * requestLocation shows loading and asks LocationInteractor for a fix. The answer comes back as
 * one of three broadcast actions, which the receiver (live between viewResumed and viewPaused)
 * routes through handleBroadcast to hide loading and render the result. Each method checks that
 * the view is attached and non-null before touching it or its context.
 */
package com.telletia.rt310i.mvp.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.telletia.dao.SalusDevice;
import com.telletia.rt310i.R;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.location.DistanceAlertsHelper;
import com.telletia.rt310i.location.LocationInteractor;
import com.telletia.rt310i.menu.DistanceAlertsActivity;
import com.telletia.rt310i.mvp.view.DistanceAlertsView;

public class DistanceAlertsPresenter extends BasePresenter<DistanceAlertsView> {

    /**
     * Set on the filter, this priority orders this receiver against other receivers only for
     * ordered broadcasts of these actions.
     */
    private static final int RECEIVER_PRIORITY = 100;

    //region BasePresenter Functions
    @Override
    public void viewResumed() {
        super.viewResumed();
        // The receiver is added on resume and removed on pause, so location results reach the view
        // only while the screen is in the foreground.
        registerReceiver();
    }

    @Override
    public void viewPaused() {
        super.viewPaused();
        unregisterReceiver();
    }
    //endregion

    //region Registering / Unregistering the receiver
    private void registerReceiver() {
        // Only these three actions reach handleBroadcast; any action not added here is never
        // delivered to it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent.loc.action.location_found");
        filter.addAction("intent.loc.action.location_required");
        filter.addAction("intent.loc.action.location_unavailable");
        filter.setPriority(RECEIVER_PRIORITY);

        if (isViewAttached() && getView() != null) {
            // It is registered on the view's context, and unregisterReceiver must pass the same
            // receiver instance, which is why receiver is a field rather than a local.
            getView().getContext().registerReceiver(receiver, filter);
        }
    }

    private void unregisterReceiver() {
        if (isViewAttached() && getView() != null) {
            getView().getContext().unregisterReceiver(receiver);
        }
    }
    //endregion

    //region activity related functions
    public void initialize() {
        if (isViewAttached() && getView() != null) {
            // The stored switch decides the initial layout; the saved location and the limit are
            // shown further down only when it is on.
            boolean isAlertsEnabled = DistanceAlertsHelper.isDistanceAlertsEnabled(getView().getContext());

            getView().renderDistanceAlerts(isAlertsEnabled);

            // This fallback name is used for the tips text when the current device or its detail
            // cannot be read, since any exception from the lookup leaves it in place.
            String modelDeviceName = "RT310i";
            try {
                SalusDevice device = DeviceManager.getInstance().getCurrentSalusDevice(false);
                modelDeviceName = device.getDeviceDetail().getDisplayDeviceTypeName();
            } catch (Exception ignored) {
            }

            getView().renderDistanceTipsInfo(modelDeviceName);

            //显示定位
            if (isAlertsEnabled) {
                // When alerts are on, the saved home position (if one exists) and the distance
                // limit are pushed to the view.
                this.showLastSavedLocation();
                this.showDistanceLimit();
            }
        }
    }

    /**
     * Persists the unit mode by turning DistanceAlertsActivity.distanceUnitMode into a string and
     * matching it against the km and miles format strings. The km unit string is picked for
     * DISTANCE_UNIT_KM and the miles format for any other mode. The stored mode is written only
     * when that string equals one of the two loaded formats; if it matches neither, nothing is
     * written.
     */
    private void updateDistanceUnitMode() {
        if (isViewAttached() && getView() != null) {
            String mi = getView().getContext().getString(R.string.distance_format_miles);
            String km = getView().getContext().getString(R.string.distance_format_km);
            String unit = getView().getContext().getString(R.string.distance_format_miles);
            if (DistanceAlertsActivity.distanceUnitMode == DistanceAlertsHelper.DISTANCE_UNIT_KM) {
                unit = getView().getContext().getString(R.string.distance_format_unit_km);
            }
            if (unit.equals(km)) {
                DistanceAlertsHelper.updateDistanceUnitMode(getView().getContext(), DistanceAlertsHelper.DISTANCE_UNIT_KM);
            } else if (unit.equals(mi)) {
                DistanceAlertsHelper.updateDistanceUnitMode(getView().getContext(), DistanceAlertsHelper.DISTANCE_UNIT_MILES);
            }
        }
    }

    /**
     * The saved position is shown only if one was stored, so nothing appears when none exists; it
     * goes through showLocationFound, the same path a live fix takes.
     */
    private void showLastSavedLocation() {
        if (isViewAttached() && getView() != null) {
            boolean isHomeLocationSet = DistanceAlertsHelper.isHomeLocationSet(getView().getContext());
            if (isHomeLocationSet) {
                double latitude = DistanceAlertsHelper.getHomeLatitude(getView().getContext());
                double longitude = DistanceAlertsHelper.getHomeLongitude(getView().getContext());

                showLocationFound(latitude, longitude);
            }
        }
    }

    /**
     * Pushes the stored limit with MAX_HOME_DISTANCE_LIMIT as the slider's range, then saves the
     * current unit mode.
     */
    private void showDistanceLimit() {
        if (isViewAttached() && getView() != null) {
            int distanceLimit = DistanceAlertsHelper.getHomeDistanceLimit(getView().getContext());
            getView().renderDistanceSeekdInfo(distanceLimit, DistanceAlertsHelper.MAX_HOME_DISTANCE_LIMIT);
            updateDistanceUnitMode();
        }
    }

    /**
     * The unit resource serves as the format pattern, with seekDistance as its one argument; the
     * km unit is used only for DISTANCE_UNIT_KM and miles for any other mode.
     */
    public void showDistanceTxtInfo(int seekDistance) {
        if (isViewAttached() && getView() != null) {
            String unit;
            if (DistanceAlertsActivity.distanceUnitMode == DistanceAlertsHelper.DISTANCE_UNIT_KM) {
                unit = getView().getContext().getString(R.string.distance_format_unit_km);
            } else {
                unit = getView().getContext().getString(R.string.distance_format_miles);
            }
            getView().renderDistanceLabelInfo(String.format(unit, seekDistance));
        }
    }

    public void enableDistanceAlerts(boolean isEnabled) {
        if (isViewAttached() && getView() != null) {
            // Only turning alerts off is written to storage here; turning them on updates the
            // screen and shows the limit, and the stored flag is not changed by this method.
            if (!isEnabled) {
                DistanceAlertsHelper.updateDistanceAlertsEnabled(getView().getContext(), isEnabled);
            }

            getView().renderDistanceAlerts(isEnabled);

            if (isEnabled) {
                this.showDistanceLimit();
            }
        }
    }

    public void requestLocation() {
        // Loading is shown before the attachment check because showLoading guards itself;
        // whichever result broadcast arrives hides it again.
        showLoading();

        if (isViewAttached() && getView() != null) {
            // The result comes back asynchronously as one of the broadcasts handled in
            // handleBroadcast, not as a return value.
            LocationInteractor.requestLocation(getView().getContext());
        }
    }

    public void cancelLocation() {
        if (isViewAttached() && getView() != null) {
            LocationInteractor.cancelLocation(getView().getContext());
        }
    }

    /**
     * Saves the limit and unit mode. The home location is overwritten only when a position is
     * given, so a null position keeps the one stored before.
     */
    public void saveData(int distanceLimit, LatLng position) {
        if (isViewAttached() && getView() != null) {
            DistanceAlertsHelper.updateHomeDistanceLimit(getView().getContext(), distanceLimit);
            updateDistanceUnitMode();
            if (position != null) {
                DistanceAlertsHelper.updateHomeLocation(getView().getContext(), position.latitude, position.longitude);
            }
        }
    }
    //endregion

    //region Receiver
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With no handler given at registration, this runs on the main thread, so
            // handleBroadcast may touch the view directly.
            handleBroadcast(intent);
        }
    };
    //endregion

    //region View based Events

    private void showLocationFound(double latitude, double longitude) {
        if (isViewAttached() && getView() != null) {
            getView().onLocationFound(new LatLng(latitude, longitude));
        }
    }

    private void showLocationRequired(Status status) {
        if (isViewAttached() && getView() != null) {
            getView().onLocationRequired(status);
        }
    }

    private void showLocationUnavailable() {
        if (isViewAttached() && getView() != null) {
            getView().onLocationUnavailable();
        }
    }

    private void showLoading() {
        if (isViewAttached() && getView() != null) {
            getView().showLoading();
        }
    }

    private void hideLoading() {
        if (isViewAttached() && getView() != null) {
            getView().hideLoading();
        }
    }

    //endregion


    //region Broadcast handling
    private boolean handleBroadcast(Intent intent) {
        // Returns true for the three registered actions and false for any other action.
        boolean handled = true;

        Bundle extras;

        switch (intent.getAction()) {
            case "intent.loc.action.location_found":
                // Each outcome first clears the loading state that requestLocation set.
                hideLoading();
                extras = intent.getExtras();
                if (extras != null) {
                    // Bundle.getDouble yields 0.0 for a missing key, so a found broadcast without
                    // these extras renders the position 0,0.
                    double latitude = extras.getDouble("intent.loc.param.latitude");
                    double longitude = extras.getDouble("intent.loc.param.longitude");
                    showLocationFound(latitude, longitude);
                }
                break;
            case "intent.loc.action.location_required":
                hideLoading();
                extras = intent.getExtras();
                if (extras != null) {
                    // The status is passed to the view unchanged; it is null if the extra is
                    // absent.
                    Status status = (Status) extras.getParcelable("intent.loc.param.parcelable");
                    showLocationRequired(status);
                }
                break;
            case "intent.loc.action.location_unavailable":
                hideLoading();
                showLocationUnavailable();
                // After reporting that no fix was found, the saved home position is shown instead,
                // when one exists.
                showLastSavedLocation();
                break;
            default:
                handled = false;
                break;
        }

        return handled;
    }
    //endregion

}
