/*
 * Stand-in for Google Maps' GoogleMap: keeps the camera position and the markers added to it and
 * draws nothing but where the camera looks and the markers' positions, as the map view's content
 * description (what a screen reader hears). animateCamera moves the camera at once.
 */
package com.google.android.gms.maps;

import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface CancelableCallback {
    }

    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private final List<Marker> markers = new ArrayList<Marker>();
    View view;

    GoogleMap() {
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        cameraPosition = update.getCameraPosition();
        draw();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        draw();
        return marker;
    }

    private void draw() {
        List<String> shown = new ArrayList<String>();
        shown.add("camera at " + cameraPosition.target.latitude + ", " + cameraPosition.target.longitude + ", zoom " + cameraPosition.zoom);
        for (Marker placed : markers) {
            shown.add("marker at " + placed.getPosition().latitude + ", " + placed.getPosition().longitude);
        }
        if (view != null) {
            view.setContentDescription(TextUtils.join("; ", shown));
        }
    }
}
