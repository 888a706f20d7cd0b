/*
 * Logs a device idle mode change as one generic event. handleIntent reads the mode value from the
 * intent extra, picks a doze or wakeup sensor event type, and passes an event with the current
 * time and an empty value map to the shared event logger without its second flag set.
 */
package com.talvato.android.quinoa.lib.visit;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.BaseIntentService;
import com.talvato.android.quinoa.lib.GeneralEventLogger;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.events.GenericEventItem;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DeviceIdleModeChangedService extends BaseIntentService {

    /**
     * The tag is the extra key and the start and stop strings are its values;
     * DeviceIdleServiceStartAsyncTask writes them, and handleIntent reads them back.
     */
    public static final String DEVICE_IDLE_MODE_TAG = "dozemode";
    public static final String DEVICE_IDLE_MODE_START = "dozemodestarted";
    public static final String DEVICE_IDLE_MODE_STOP = "dozemodestopped";

    public DeviceIdleModeChangedService() {
        super("DeviceIdleModeChangedService");
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        // Doze is the default, so only the exact stop string switches to wakeup; the start string
        // or any other value logs doze.
        SensorEventType sensorEventType = SensorEventType.DEVICE_IDLE_MODE_DOZE;

        if (DEVICE_IDLE_MODE_STOP.equals(intent.getExtras().get(DEVICE_IDLE_MODE_TAG))) {
            sensorEventType = SensorEventType.DEVICE_IDLE_MODE_WAKEUP;
        }

        Map<String, String> sensorEventValues = new HashMap<>();

        GenericEventItem genericEventItem = new GenericEventItem(new Date(), sensorEventType, sensorEventValues);
        getGeneralEventLogger().log(genericEventItem, false);
    }

    /**
     * Package-private and marked for tests, so a test can return its own logger in place of the
     * singleton.
     */
    @VisibleForTesting
    GeneralEventLogger getGeneralEventLogger() {
        return GeneralEventLogger.INSTANCE;
    }
}
