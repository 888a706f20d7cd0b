/*
 * Passes each visit it is notified of straight to VisitRecorder, and reports the location
 * request's expiration and interval from VisitDetectorConfigurator, which reads them from the
 * config on every call.
 */
package com.talvato.android.quinoa.lib.visit;

import com.talvato.android.quinoa.lib.GeneralEventLogger;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;

/**
 * Takes the visits that are detected and has each one recorded.
 */
public class VisitDetector {

    private final VisitDetectorConfigurator configurator;
    private final VisitRecorder visitRecorder;

    public VisitDetector(LocationByAlarmIntervalPuller locationIntervalPuller,
                         QuinoaContext quinoaContext,
                         VisitDetectorConfigurator configurator,
                         GeneralEventLogger generalEventLogger,
                         TimeHelper timeHelper,
                         VisitRecorder visitRecorder) {
        this.configurator = configurator;
        this.visitRecorder = visitRecorder;
    }

    /**
     * Read anew from the config on each call, so a changed config takes effect without building a
     * new detector.
     */
    public long getLocRequestExpirationMs() {
        return configurator.getLocRequestExpirationMs();
    }

    public long getLocRequestIntervalMs() {
        return configurator.getLocRequestIntervalMs();
    }

    /**
     * Nothing is filtered or queued here, so each call leads to one recordVisit and one written
     * visit event.
     */
    public void notify(Visit visit) {
        visitRecorder.recordVisit(visit);
    }
}
