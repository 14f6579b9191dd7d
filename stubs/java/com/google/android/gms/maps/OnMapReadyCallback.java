// Stand-in for Google Maps (Play services), which no registry serves and which needs Google's service app.
// Written from DistanceAlertsActivity, which implements it.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
