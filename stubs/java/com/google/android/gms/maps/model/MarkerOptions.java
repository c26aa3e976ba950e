/*
 * Stand-in for Google Maps' MarkerOptions: the position of a marker to add to a map (the stand-in
 * map shows no images, so the marker's image is not kept).
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
