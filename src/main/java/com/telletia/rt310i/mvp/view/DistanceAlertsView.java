/*
 * Callbacks the distance-alerts presenter uses to push location results, alert state, slider
 * range, distance label and device name to the screen, plus loading from LoadView.
 */
package com.telletia.rt310i.mvp.view;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;

public interface DistanceAlertsView extends LoadView {

    void onLocationFound(LatLng position);
    void onLocationRequired(Status status);
    void onLocationUnavailable();
    void renderDistanceAlerts(boolean isEnabled);
    void renderDistanceSeekdInfo(int distance, int totalDistance);
    void renderDistanceLabelInfo(String txtInfo);
    void renderDistanceTipsInfo(String modelDeviceType);
}
