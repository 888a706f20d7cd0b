/*
 * Reads the current device idle state off the main thread and starts DeviceIdleModeChangedService
 * with that state as the start or stop string in the mode extra. It then finishes the broadcast
 * PendingResult that the receiver obtained from goAsync, so the broadcast is held open only until
 * the start call returns or throws.
 */
package com.talvato.android.quinoa.lib.visit;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;

import com.talvato.android.quinoa.lib.QuinoaContext;

/**
 * Async task to start a service
 */
public class DeviceIdleServiceStartAsyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * Supplied by the receiver's goAsync call; finished once, in doInBackground.
     */
    private final BroadcastReceiver.PendingResult pendingResult;
    private final QuinoaContext quinoaContext;

    public DeviceIdleServiceStartAsyncTask(QuinoaContext quinoaContext,
                                           BroadcastReceiver.PendingResult pendingResult) {
        this.pendingResult = pendingResult;
        this.quinoaContext = quinoaContext;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected Void doInBackground(Void... params) {
        PowerManager powerManager = (PowerManager) quinoaContext.getSystemService(Context.POWER_SERVICE);
        // isDeviceIdleMode needs API 23, which is why the method is marked TargetApi M. Idle maps
        // to the start string; otherwise the stop string is sent.
        String idleMode = powerManager.isDeviceIdleMode()
                ? DeviceIdleModeChangedService.DEVICE_IDLE_MODE_START
                : DeviceIdleModeChangedService.DEVICE_IDLE_MODE_STOP;

        Intent intent = quinoaContext.createIntent(DeviceIdleModeChangedService.class);
        intent.putExtra(DeviceIdleModeChangedService.DEVICE_IDLE_MODE_TAG, idleMode);
        try {
            quinoaContext.startService(intent);
        } finally {
            //Signal that the asynchronous broadcast handling is done, even if the start throws.
            pendingResult.finish();
        }
        // The task has a Void result and no onPostExecute, so null is returned.
        return null;
    }
}
