/*
 * Posts notifications that open a given intent. On API 26 and above it first creates the "m2m"
 * channel, which notifications need there. Each post uses a new id, so earlier notifications are
 * not replaced.
 */
package com.nortafen.m2m.internal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.nortafen.m2m.internal.data.M2MSvcConfig;

/**
 * The SDK's notifications.
 */
public final class UiUtil {

    /** The raw resource the notifications sound; set when the service starts. */
    public static int soundResId;
    /**
     * This counter is changed only inside the synchronized notify. It also serves as the
     * PendingIntent request code, so each notification keeps its own intent instead of
     * FLAG_UPDATE_CURRENT overwriting the previous one's extras.
     */
    private static int notificationId = 0;

    private UiUtil() {
    }

    /**
     * Posts a notification that opens intent, with the publisher's notification drawable (the app's
     * icon without one) and the SDK's sound.
     */
    public static synchronized void notify(Context context, String title, String message, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Zero means no sound resource, and the resulting null sound makes both the channel and
        // the notification silent.
        Uri sound = (soundResId == 0) ? null : Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResId);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("m2m", "Offers", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            // Recreating an existing channel does not change its sound, so on API 26 and above the
            // soundResId used at the first call stays in effect.
            manager.createNotificationChannel(channel);
        }
        int icon = M2MSvcConfig.instance(context).getNotificationDrawableId();
        // The counter is incremented before use, so the first notification id is 1.
        notificationId++;
        manager.notify(notificationId, new NotificationCompat.Builder(context, "m2m")
                .setSmallIcon((icon != 0) ? icon : context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(message)
                .setSound(sound)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, notificationId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
    }
}
