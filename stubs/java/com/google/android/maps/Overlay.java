/*
 * Stand-in for Google Maps v1's Overlay (com.google.android.maps): something a MapView draws over
 * the map and offers taps to.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /** Whether the tap was handled. */
    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
