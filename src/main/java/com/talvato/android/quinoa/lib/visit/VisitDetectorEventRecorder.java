/*
 * Forwards visit-detector events and file rollovers, unchanged, to the
 * AutoCloseableEventDataRecorder it wraps, and keeps no state of its own.
 */
package com.talvato.android.quinoa.lib.visit;

import com.talvato.android.quinoa.lib.EventItemSource;
import com.talvato.android.quinoa.lib.components.BaseEventItem;
import com.talvato.android.quinoa.lib.events.AutoCloseableEventDataRecorder;

/**
 * Records the visit detector's own events.
 */
public class VisitDetectorEventRecorder {

    private final AutoCloseableEventDataRecorder recorder;

    public VisitDetectorEventRecorder(AutoCloseableEventDataRecorder recorder) {
        this.recorder = recorder;
    }

    public void onEventOccured(EventItemSource eventItemSource, BaseEventItem eventItem) {
        recorder.onEventOccured(eventItemSource, eventItem);
    }

    /**
     * onlyIfFull is passed through as is, and the wrapped recorder decides what it means for the
     * rollover.
     */
    public void rolloverFile(boolean onlyIfFull) {
        recorder.rolloverFile(onlyIfFull);
    }
}
