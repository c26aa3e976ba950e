/*
 * Stand-in for Google Play services' GoogleApiAvailability: whether the services that the map
 * needs are on the device. The Google Maps stand-in beside it (com.google.android.gms.maps) is
 * part of the app, so they are always there.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
