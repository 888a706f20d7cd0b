package com.talvato.android.quinoa.lib.visit;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.NonNull;

import com.talvato.android.quinoa.lib.BaseReceiver;
import com.talvato.android.quinoa.lib.GeneralEventLogger;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.helpers.AlarmManagerCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Pulls a location on each alarm of LocationByAlarmIntervalPuller (ACTION_PULL_LOCATION): the
 * latest fix that the LocationManager has is recorded as a FUSED_LOCATION event, with its provider,
 * accuracy and time and the pull's detect and visit types but no coordinates. Then the next pull
 * of the series is armed, until its deadline.
 */
public class LocationPullReceiver extends BaseReceiver {

    public LocationPullReceiver() {
        super("LocationPullReceiver");
    }

    @Override
    public void receive(final Context context, @NonNull final Intent intent) {
        final QuinoaContext quinoaContext = new QuinoaContext(context);
        final Location location = latestLocation(quinoaContext);
        if (location != null) {
            final Map<String, String> values = new HashMap<>();
            values.put("provider", location.getProvider());
            values.put("accuracy", String.valueOf(location.getAccuracy()));
            values.put("time", String.valueOf(location.getTime()));
            values.put("detect_type", String.valueOf(intent.getSerializableExtra(LocationByAlarmIntervalPuller.EXTRA_DETECT_TYPE)));
            values.put("visit_type", String.valueOf(intent.getSerializableExtra(LocationByAlarmIntervalPuller.EXTRA_VISIT_TYPE)));
            GeneralEventLogger.INSTANCE.logNoLoc(SensorEventType.FUSED_LOCATION, LocationPullReceiver.class, "receive", values);
        }
        new LocationByAlarmIntervalPuller(new AlarmManagerCompat(quinoaContext.getAlarmManager())).startNext(quinoaContext, intent);
    }

    /**
     * The newest of the providers' last fixes; null when there is none or the location permission is
     * not granted.
     */
    private static Location latestLocation(final QuinoaContext quinoaContext) {
        final LocationManager manager = (LocationManager) quinoaContext.getSystemService(Context.LOCATION_SERVICE);
        Location latest = null;
        try {
            for (String provider : manager.getAllProviders()) {
                final Location location = manager.getLastKnownLocation(provider);
                if (location != null && (latest == null || location.getTime() > latest.getTime())) {
                    latest = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return latest;
    }
}
