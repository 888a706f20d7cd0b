package com.obtatra.punchcard.x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** The upload queue. */
@RunWith(RobolectricTestRunner.class)
public class SVCSendUploadTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Hands the intent to the service and waits until it has handled it (IntentService stops itself with its start id). */
    private static void start(ServiceController<SVCSendUpload> service, Intent intent, int id) {
        service.withIntent(intent).startCommand(0, id);
        Phone.await(() -> shadowOf(service.get()).getStopSelfId() == id);
        assertEquals(id, shadowOf(service.get()).getStopSelfId());
    }

    /**
     * A receipt that cannot be read (here a directory) fails every send with an IOException, as a
     * lost connection does: the upload waits in the queue file for the PENDING alarm, and the fifth
     * attempt gives up and deletes it.
     */
    @Test public void aFailingUploadIsQueuedRetriedOnTheAlarmAndGivenUpAfterFiveAttempts() throws Exception {
        File receipt = new File(app.getCacheDir(), "receiptdir.jpg");
        assertTrue(receipt.mkdir());
        SendUpload su = new SendUpload();
        su.cardid = "c201";
        su.uploadtoken = "u1";
        su.file = receipt;
        su.attempts = 3;
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        ServiceController<SVCSendUpload> service = Robolectric.buildService(SVCSendUpload.class).create();
        start(service, new Intent(app, SVCSendUpload.class).setAction(SVCSendUpload.UPLOAD).putExtra(SendUpload.class.getName(), su), 1);
        service.destroy();
        assertTrue(new File(app.getCacheDir(), "pendingreceipts.ser").length() > 0);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 170000);
        alarm.operation.send();
        Intent pending = shadowOf(app).getNextStartedService();
        assertEquals(SVCSendUpload.PENDING, pending.getAction());

        service = Robolectric.buildService(SVCSendUpload.class).create();
        start(service, pending, 1);
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(4, ((SendUpload) upload.getSerializableExtra(SendUpload.class.getName())).attempts);
        start(service, upload, 2);
        assertFalse(receipt.exists());
        assertNull(alarms.getNextScheduledAlarm());
    }
}
