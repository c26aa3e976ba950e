/*
 * Stand-in for Google Maps' BitmapDescriptor: the image a marker is drawn with, kept as the
 * drawable resource id it was made from (the stand-in map draws nothing).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
