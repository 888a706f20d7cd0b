package com.nortafen.m2m.internal.geofence.locations;

import java.io.Serializable;

/**
 * A geofence to monitor: centre, radius and the serialized location it stands for.
 */
public class IMLocation implements Serializable {
    private static final long serialVersionUID = 1L;

    public final double latitude;
    public final double longitude;
    public final float radius;
    /** The location, by InternalStorageUtility.serializeObject. */
    public final String location;

    public IMLocation(double latitude, double longitude, float radius, String location) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.location = location;
    }
}
