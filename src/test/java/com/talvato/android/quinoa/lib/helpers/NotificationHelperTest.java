/*
 * Checks that NotificationHelper.showNotification posts a notification under the given id with the
 * given title and text. The test also checks that tapping it sends a broadcast to the
 * application's own package. The result is read back through Robolectric's shadow of the
 * NotificationManager and of the PendingIntent.
 */
package com.talvato.android.quinoa.lib.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talvato.android.quinoa.lib.QuinoaContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test public void aNotificationIsShownAndItsClickIsBroadcastToTheApp() {
        Application app = RuntimeEnvironment.getApplication();

        // With id 3, the last argument true gives an ongoing notification, as the flag assertion
        // below shows.
        NotificationHelper.showNotification(new QuinoaContext(app), 3, "Title", "Text", true);

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", notification.extras.getString(Notification.EXTRA_TEXT));
        // FLAG_ONGOING_EVENT is tested as a bit, because other flags may be set alongside it.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // getSavedIntent returns the intent wrapped in the content PendingIntent. Its package is
        // set, so the broadcast goes only to this application.
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.talvato.android.quinoa.lib.intent.action.NOTIFICATION_CLICKED", click.getAction());
        assertEquals("com.obtatra.punchcard", click.getPackage());
    }
}
