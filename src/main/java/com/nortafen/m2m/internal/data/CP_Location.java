package com.nortafen.m2m.internal.data;

import java.io.Serializable;

/**
 * A location of the server's strategy: an exit geofence around a store of a chain.
 */
public class CP_Location implements Serializable {
    private static final long serialVersionUID = 1L;

    public String locationId;
    public String chainName;
    public double latitude;
    public double longitude;
    /** Metres. */
    public float radius = 100;

    /**
     * The JSON fields of a location, each applying its text value.
     */
    public enum Field {
        location_id {
            public void apply(String value, CP_Location location) {
                location.locationId = value;
            }
        },
        chain_name {
            public void apply(String value, CP_Location location) {
                location.chainName = value;
            }
        },
        lat {
            public void apply(String value, CP_Location location) {
                location.latitude = Double.parseDouble(value);
            }
        },
        lon {
            public void apply(String value, CP_Location location) {
                location.longitude = Double.parseDouble(value);
            }
        };

        public abstract void apply(String value, CP_Location location);
    }
}
