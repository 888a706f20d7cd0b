/*
 * Builds and posts SDK notifications through the system notification service on one channel, each
 * carrying a broadcast PendingIntent that tells the app a notification was clicked. The class has
 * only static members and cannot be made.
 */
package com.talvato.android.quinoa.lib.helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.talvato.android.quinoa.lib.QuinoaContext;

/**
 * Shows the SDK's notifications. A click is broadcast to the app with ACTION_NOTIFICATION_CLICKED.
 */
public final class NotificationHelper {

    public static final String ACTION_NOTIFICATION_CLICKED = "com.talvato.android.quinoa.lib.intent.action.NOTIFICATION_CLICKED";

    /**
     * Passed to the builder on every version; only from API 26 on is a channel with this id
     * created.
     */
    private static final String CHANNEL_ID = "sense360";

    private NotificationHelper() {

    }

    /**
     * A notification with the same id replaces the one shown before.
     */
    public static void showNotification(QuinoaContext quinoaContext, int id, String title, String text, boolean ongoing) {
        Context context = quinoaContext.getContext();
        NotificationManager notificationManager = (NotificationManager) quinoaContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification needs a channel to be shown; creating it again with the same
        // id leaves the existing channel in place, so it is done on each call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Sense360",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The package makes the broadcast reach the app's manifest receiver.
        Intent clickIntent = new Intent(ACTION_NOTIFICATION_CLICKED).setPackage(quinoaContext.getAppId());
        // The notification id doubles as the request code, so each id gets its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes an existing one and FLAG_IMMUTABLE keeps its intent from
        // being changed by others.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationManager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(ongoing)
                .setContentIntent(contentIntent)
                .build());
    }
}
