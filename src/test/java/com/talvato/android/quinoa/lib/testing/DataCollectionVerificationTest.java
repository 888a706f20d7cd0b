package com.talvato.android.quinoa.lib.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.configuration.ConfigDownloadService;
import com.talvato.android.quinoa.lib.events.EventType;
import com.talvato.android.quinoa.lib.visit.DetectType;
import com.talvato.android.quinoa.lib.visit.LocationByAlarmIntervalPuller;
import com.talvato.android.quinoa.lib.visit.VisitType;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataCollectionVerificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final QuinoaContext qc = new QuinoaContext(app);
    private final DataCollectionVerification verification = new DataCollectionVerification(qc);

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(888);
    }

    @Test public void proceedStartsAnInstantConfigRunAndShowsItsProgress() {
        verification.proceed();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ConfigDownloadService.class.getName(), started.getComponent().getClassName());
        assertEquals("action_instant_run", started.getAction());
        assertEquals(TestingFeatureType.DATA_COLLECTION, started.getSerializableExtra("extra_testing_feature"));
        assertEquals("Configuration downloading...", notification().extras.getString(Notification.EXTRA_TEXT));
        assertTrue((notification().flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test public void locationPullingStartsNowForAFakeVerification() {
        verification.triggerLocationPulling();

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent pull = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(LocationByAlarmIntervalPuller.ACTION_PULL_LOCATION, pull.getAction());
        assertEquals(DetectType.VERIFICATION, pull.getSerializableExtra(LocationByAlarmIntervalPuller.EXTRA_DETECT_TYPE));
        assertEquals(VisitType.FAKE, pull.getSerializableExtra(LocationByAlarmIntervalPuller.EXTRA_VISIT_TYPE));
        assertEquals(60000, pull.getLongExtra(LocationByAlarmIntervalPuller.EXTRA_INTERVAL_MS, 0));
        assertEquals("Pulling location...", notification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test public void aFakeVisitIsRecordedByTheVisitDetector() throws Exception {
        verification.triggerFakeVisit();

        File dir = qc.getEventDirectory(EventType.REGULAR);
        for (int i = 0; i < 500 && (dir.listFiles() == null || dir.listFiles()[0].length() == 0); i++) {
            Thread.sleep(10);
        }
        String event = new String(Files.readAllBytes(dir.listFiles()[0].toPath()), "UTF-8");
        assertTrue(event.contains("\"parent_event_type\":3"));
        assertTrue(event.contains("\"visit_type\":\"FAKE\""));
    }
}
