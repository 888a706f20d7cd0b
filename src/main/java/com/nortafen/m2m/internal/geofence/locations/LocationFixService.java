/*
 * Sends the last known coordinates to the server's geofence request path once per start, then
 * stops itself.
 */
package com.nortafen.m2m.internal.geofence.locations;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.nortafen.m2m.data.Constants_BuildGenerated;
import com.nortafen.m2m.internal.M2MServiceUtil;

/**
 * Takes the device's location and asks the server for the geofences around it; the strategy it
 * answers with broadcasts them.
 */
public class LocationFixService extends Service {

    public static void startService(Context context) {
        context.startService(new Intent(context, LocationFixService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Location location = M2MServiceUtil.lastLocation(this);
        // With no known location nothing is sent.
        if (location != null) {
            M2MServiceUtil.request(getApplicationContext(), Constants_BuildGenerated.GEOFENCE_GETLOCATIONS_PATH, null,
                    "lat", location.getLatitude(),
                    "lon", location.getLongitude());
        }
        // Stops right after the request call; START_NOT_STICKY keeps the system from restarting it
        // after it is killed.
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields no interface.
        return null;
    }
}
