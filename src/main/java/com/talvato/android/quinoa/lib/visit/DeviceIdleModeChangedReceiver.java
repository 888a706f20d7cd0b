package com.talvato.android.quinoa.lib.visit;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.BaseReceiver;
import com.talvato.android.quinoa.lib.QuinoaContext;

/**
 * A receiver to receive broadcasts when device idle mode changes
 */
public class DeviceIdleModeChangedReceiver extends BaseReceiver {

    public DeviceIdleModeChangedReceiver() {
        super("DeviceIdleModeChangedReceiver");
    }

    /**
     * Runs on the main thread, so the PowerManager query and the service start are handed to a
     * background task.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void receive(final Context context, @NonNull Intent intent) {
        //goAsync keeps the broadcast alive after this method returns, until the PendingResult is finished.
        final BroadcastReceiver.PendingResult pendingResult = goAsync();

        //The idle state is read and the service is started off the main thread.
        AsyncTask<Void, Void, Void> asyncTask = new DeviceIdleServiceStartAsyncTask(getQuinoaContext(context), pendingResult);
        // The task calls finish() on pendingResult, which ends the broadcast kept open by
        // goAsync().
        asyncTask.execute();
    }

    /**
     * Kept as a separate method so tests can supply their own QuinoaContext.
     */
    @VisibleForTesting
    QuinoaContext getQuinoaContext(Context context) {
        return new QuinoaContext(context);
    }
}
