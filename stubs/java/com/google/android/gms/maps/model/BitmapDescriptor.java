/*
 * Stand-in for Google Maps' BitmapDescriptor: the image a marker is drawn with (the stand-in map
 * draws nothing, so it keeps nothing of it).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
