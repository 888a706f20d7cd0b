package com.nortafen.m2m.internal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The monitoring service that startM2MService starts: it keeps the beacon scan in step with the
 * config.
 */
public class IBeaconConsumerService extends Service {
    public static String TAG = "inmarket." + IBeaconConsumerService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        M2MServiceUtil.updateServiceState(this);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
