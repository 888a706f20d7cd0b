/*
 * Stand-in for Google Maps v1's Projection (com.google.android.maps): between points on the map
 * and pixels of its MapView.
 */
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

    /** Into out, or a new Point when out is null. */
    Point toPixels(GeoPoint point, Point out);

    GeoPoint fromPixels(int x, int y);
}
