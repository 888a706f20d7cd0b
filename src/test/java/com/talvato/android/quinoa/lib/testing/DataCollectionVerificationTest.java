/*
 * Checks DataCollectionVerification's three test actions, which all report progress in
 * notification 888. proceed() starts ConfigDownloadService for an instant run.
 * triggerLocationPulling() records the last known fix as an event on each alarm and re-arms the
 * alarm until a five-minute deadline. triggerFakeVisit() has a FAKE visit written to the regular
 * event directory off the main thread. Events are read back from the first file in that directory.
 */
package com.talvato.android.quinoa.lib.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Sense360;
import com.talvato.android.quinoa.lib.configuration.ConfigDownloadService;
import com.talvato.android.quinoa.lib.events.EventType;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class DataCollectionVerificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final QuinoaContext qc = new QuinoaContext(app);
    private final DataCollectionVerification verification = new DataCollectionVerification(qc);

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(888);
    }

    @Test public void proceedStartsAnInstantConfigRunAndShowsItsProgress() {
        // proceed() only starts the service; Robolectric records the start intent without running
        // it.
        verification.proceed();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ConfigDownloadService.class.getName(), started.getComponent().getClassName());
        assertEquals("action_instant_run", started.getAction());
        assertEquals(TestingFeatureType.DATA_COLLECTION, started.getSerializableExtra("extra_testing_feature"));
        assertEquals("Configuration downloading...", notification().extras.getString(Notification.EXTRA_TEXT));
        // The progress notification is ongoing, so it cannot be swiped away while the run goes on.
        assertTrue((notification().flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test public void locationPullingRecordsTheLatestFixOnEachAlarmUntilTheDeadline() throws Exception {
        Sense360.start(app, false); // as Home starts the SDK
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7484);
        fix.setLongitude(-73.9857);
        fix.setAccuracy(12);
        // The pull reads the last known GPS fix, so it has to be in place before the first alarm
        // goes off.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        verification.triggerLocationPulling();
        assertEquals("Pulling location...", notification().extras.getString(Notification.EXTRA_TEXT));
        // The first alarm records one event from the fix and schedules the next one.
        pull(alarms);
        List<String> events = Files.readAllLines(qc.getEventDirectory(EventType.REGULAR).listFiles()[0].toPath());
        assertEquals(1, events.size());
        JsonObject event = JsonParser.parseString(events.get(0)).getAsJsonObject();
        assertEquals("fused_location", event.get("event_type").getAsString());
        JsonObject details = event.getAsJsonObject("details");
        // The details carry provider gps, accuracy 12.0, detect type VERIFICATION and visit type
        // FAKE, joined here so one assertion covers all four.
        assertEquals("gps 12.0 VERIFICATION FAKE", details.get("provider").getAsString() + " " + details.get("accuracy").getAsString()
                + " " + details.get("detect_type").getAsString() + " " + details.get("visit_type").getAsString());
        // The latitude text does not appear anywhere in the written line.
        assertFalse(events.get(0).contains("40.7484"));
        // The next alarm is exactly 60 s after the current elapsed time, which works because
        // Robolectric's clock does not move by itself.
        assertEquals(SystemClock.elapsedRealtime() + 60000, alarms.peekNextScheduledAlarm().getTriggerAtMs());

        pull(alarms);
        // The second pull adds to the same file, so it now holds two events.
        assertEquals(2, Files.readAllLines(qc.getEventDirectory(EventType.REGULAR).listFiles()[0].toPath()).size());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5)); // the deadline
        pull(alarms);
        // Once the clock is past the deadline, a pull schedules no further alarm.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    /** The next alarm goes off. */
    private static void pull(ShadowAlarmManager alarms) throws Exception {
        // send() fires the alarm's PendingIntent; idling the main looper then runs the work it
        // posts.
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void aFakeVisitIsRecordedByTheVisitDetector() throws Exception {
        verification.triggerFakeVisit();

        File dir = qc.getEventDirectory(EventType.REGULAR);
        // The fake visit is written off the main thread, so the test polls every 10 ms, up to 500
        // times (about 5 s), until the first file exists and is not empty. If it never appears,
        // listFiles()[0] below fails the test.
        for (int i = 0; i < 500 && (dir.listFiles() == null || dir.listFiles()[0].length() == 0); i++) {
            Thread.sleep(10);
        }
        String event = new String(Files.readAllBytes(dir.listFiles()[0].toPath()), "UTF-8");
        // The event carries parent event type 3 and visit type FAKE, checked as raw JSON text.
        assertTrue(event.contains("\"parent_event_type\":3"));
        assertTrue(event.contains("\"visit_type\":\"FAKE\""));
    }
}
