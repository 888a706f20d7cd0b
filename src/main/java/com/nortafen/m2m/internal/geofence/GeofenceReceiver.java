/*
 * Answers a signed broadcast carrying serialized circles by swapping in a new location listener,
 * registered for GPS and network updates. The listener tracks the circles the device is inside,
 * and when a fix falls outside one of them it reports the exit to the server with that fix's
 * coordinates. One listener at a time is kept, in a static field.
 */
package com.nortafen.m2m.internal.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.data.Constants_BuildGenerated;
import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.data.CP_Location;
import com.nortafen.m2m.internal.geofence.locations.IMLocation;
import com.nortafen.m2m.internal.geofence.utils.InternalStorageUtility;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Watches the exit geofences of the strategy (LOCATIONS_REQUEST_ACTION_NEW, signed by
 * Util.addIntentSignature): the location updates are checked against each circle, and when the
 * device leaves one that it was in, the server is told (LOCATION_NOTIFYEXIT_PATH) and its answer's
 * actions run. A new broadcast replaces the circles watched.
 */
public class GeofenceReceiver extends BroadcastReceiver {

    /**
     * Minimum time between updates per provider; the minimum distance is zero.
     */
    private static final long INTERVAL_MS = 60000;

    private static Watch watch;

    @Override
    public void onReceive(Context context, Intent intent) {
        Context application = context.getApplicationContext();
        // Unsigned broadcasts and missing location permission are ignored before anything is read.
        if (!Util.hasIntentSignature(application, intent) || !M2MBeaconMonitor.checkLocationPermission(application)) {
            return;
        }
        @SuppressWarnings("unchecked")
        List<IMLocation> locations = (List<IMLocation>) InternalStorageUtility.deserializeObject(intent.getStringExtra("locations"));
        LocationManager manager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        if (watch != null) {
            // Unregisters the previous listener, otherwise it would keep receiving fixes for the
            // old circles.
            manager.removeUpdates(watch);
        }
        // Seeded with the last known fix, so a circle the device is already in can be reported on
        // the first update outside it.
        watch = new Watch(application, locations, M2MServiceUtil.lastLocation(application));
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.getAllProviders().contains(provider)) {
                // Both providers feed the same listener, on the main looper.
                manager.requestLocationUpdates(provider, INTERVAL_MS, 0, watch, Looper.getMainLooper());
            }
        }
    }

    /** The circles, and those the device is in. */
    static class Watch implements LocationListener {
        private final Context context;
        private final List<IMLocation> locations;
        /**
         * Holds the list's own objects; IMLocation does not override equals, so membership is by
         * identity.
         */
        private final Set<IMLocation> inside = new HashSet<IMLocation>();

        Watch(Context context, List<IMLocation> locations, Location here) {
            this.context = context;
            this.locations = locations;
            if (here != null) {
                onLocationChanged(here);
            }
        }

        @Override
        public void onLocationChanged(Location fix) {
            for (IMLocation location : locations) {
                float[] distance = new float[1];
                Location.distanceBetween(location.latitude, location.longitude, fix.getLatitude(), fix.getLongitude(), distance);
                // A fix exactly on the edge counts as inside; e.g. with radius 100 m, a distance
                // of 80 m adds the circle, and a later 150 m removes it and reports the exit.
                if (distance[0] <= location.radius) {
                    inside.add(location);
                } else if (inside.remove(location)) {
                    CP_Location left = (CP_Location) InternalStorageUtility.deserializeObject(location.location);
                    M2MServiceUtil.request(context, Constants_BuildGenerated.LOCATION_NOTIFYEXIT_PATH, null,
                            "location_id", left.locationId,
                            "lat", fix.getLatitude(),
                            "lon", fix.getLongitude());
                }
            }
        }
    }
}
