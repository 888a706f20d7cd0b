/*
 * Runs a data-collection check as a TestingFeature. When the base class calls proceed, the check
 * asks ConfigDownloadService for an immediate configuration download and shows an ongoing
 * notification. Callers can then start a location pull through an alarm-driven puller, or hand a
 * generated fake visit straight to the visit detector. Every status message goes out under one
 * notification id. The collaborators come from package-visible factory methods that tests can
 * override.
 */
package com.talvato.android.quinoa.lib.testing;

import android.content.Intent;
import android.support.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.GlobalGson;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.configuration.ConfigDownloadService;
import com.talvato.android.quinoa.lib.events.EventIdGenerator;
import com.talvato.android.quinoa.lib.helpers.AlarmManagerCompat;
import com.talvato.android.quinoa.lib.helpers.NotificationHelper;
import com.talvato.android.quinoa.lib.testing.constraints.TestingConstraint;
import com.talvato.android.quinoa.lib.visit.DetectType;
import com.talvato.android.quinoa.lib.visit.LocationByAlarmIntervalPuller;
import com.talvato.android.quinoa.lib.visit.Visit;
import com.talvato.android.quinoa.lib.visit.VisitDetector;
import com.talvato.android.quinoa.lib.visit.VisitDetectorBuilder;
import com.talvato.android.quinoa.lib.visit.VisitDetectorConfigurator;
import com.talvato.android.quinoa.lib.visit.VisitType;

public class DataCollectionVerification extends TestingFeature {

    public static final String EXTRA_TESTING = "data_collection_verification_extra";
    public static final String EXTRA_FORCED = "data_collection_force_upload_extra";

    /**
     * A fixed id used for every message this feature shows, so all of them target the same
     * notification slot.
     */
    private static final int NOTIFICATION_ID = 888;
    private static final Tracer TRACER = new Tracer("DataCollectionVerification");

    private final QuinoaContext quinoaContext;

    public DataCollectionVerification(QuinoaContext quinoaContext, TestingConstraint... constraints) {
        super(constraints);
        this.quinoaContext = quinoaContext;
    }

    @Override
    protected void proceed() {
        // The service is started before the notification is posted, so the status text follows the
        // request.
        triggerInstantConfigurationDownload();
        showNotification("Configuration downloading...", true);
    }

    public void triggerLocationPulling() {
        showNotification("Pulling location...", true);
        LocationByAlarmIntervalPuller puller = getLocationByAlarmIntervalPuller();
        VisitDetector visitDetector = getVisitDetector();
        // Reuses the detector's own location-request expiration and interval, and tags the pull as
        // a VERIFICATION detection of a FAKE visit type.
        puller.startImmediately(
                quinoaContext,
                visitDetector.getLocRequestExpirationMs(),
                visitDetector.getLocRequestIntervalMs(),
                DetectType.VERIFICATION,
                VisitType.FAKE,
                null
        );
    }

    public void triggerFakeVisit() {
        // The fake visit is stamped with the current wall-clock time and handed directly to the
        // detector, so no location pull is needed.
        Visit fakeVisit = getFakeVisitGenerator().generate(System.currentTimeMillis());
        getVisitDetector().notify(fakeVisit);
    }

    public void showNotification(String text, boolean isOngoing) {
        // The same text is also written to the production debug log, so progress can be followed
        // without the notification shade.
        TRACER.traceProductionDebugLog(text);
        NotificationHelper.showNotification(quinoaContext, NOTIFICATION_ID,
                "Data collection verification", text, isOngoing);
    }

    private void triggerInstantConfigurationDownload() {
        Intent serviceIntent = new Intent(quinoaContext.getContext(), ConfigDownloadService.class);
        // Together with the testing-feature extra, this action tells the service that this check
        // requested the download, rather than a normal schedule.
        serviceIntent.setAction("action_instant_run");
        serviceIntent.putExtra("extra_testing_feature", TestingFeatureType.DATA_COLLECTION);
        quinoaContext.startService(serviceIntent);
    }

    @VisibleForTesting
    FakeVisitGenerator getFakeVisitGenerator() {
        // Each call builds a new generator and configurator. Nothing is cached between calls.
        return new FakeVisitGenerator(new EventIdGenerator(), new VisitDetectorConfigurator(quinoaContext, GlobalGson.INSTANCE));
    }

    @VisibleForTesting
    LocationByAlarmIntervalPuller getLocationByAlarmIntervalPuller() {
        // A fresh puller is created on each call, wrapping the context's AlarmManager in the
        // compatibility helper.
        return new LocationByAlarmIntervalPuller(new AlarmManagerCompat(quinoaContext.getAlarmManager()));
    }

    @VisibleForTesting
    VisitDetector getVisitDetector() {
        // VisitDetectorBuilder.build runs on every call. triggerLocationPulling reads only its
        // timing values, while triggerFakeVisit delivers the visit to it.
        return VisitDetectorBuilder.build(quinoaContext);
    }
}
