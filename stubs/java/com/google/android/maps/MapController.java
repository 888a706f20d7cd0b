/*
 * Stand-in for Google Maps v1's MapController (com.google.android.maps): moves and zooms its
 * MapView, at once rather than animated.
 */
package com.google.android.maps;

public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateTo(GeoPoint point) {
        mapView.center = point;
        mapView.invalidate();
    }

    /** Shows at least the given spans, in microdegrees. */
    public void zoomToSpan(int latitudeSpanE6, int longitudeSpanE6) {
        mapView.latitudeSpanE6 = Math.max(latitudeSpanE6, 1);
        mapView.longitudeSpanE6 = Math.max(longitudeSpanE6, 1);
        mapView.invalidate();
    }
}
