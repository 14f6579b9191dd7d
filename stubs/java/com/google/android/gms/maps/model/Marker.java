// Stand-in for Google Maps (Play services), which no registry serves and which needs Google's service app.
// Written from GoogleMap.addMarker's use: a marker placed from its options.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final boolean draggable;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.position;
        draggable = options.draggable;
        icon = options.icon;
    }
}
