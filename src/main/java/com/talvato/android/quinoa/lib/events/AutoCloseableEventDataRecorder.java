package com.talvato.android.quinoa.lib.events;

import com.talvato.android.quinoa.lib.EventItemSource;

/**
 * A file recorder usable in try-with-resources.
 */
public class AutoCloseableEventDataRecorder implements EventDataRecorder, AutoCloseable {

    private final EventDataFileRecorder eventDataFileRecorder;

    public AutoCloseableEventDataRecorder(EventDataFileRecorder eventDataFileRecorder) {
        this.eventDataFileRecorder = eventDataFileRecorder;
    }

    @Override
    public void onEventOccured(EventItemSource eventItemSource, EventItem eventItem) {
        eventDataFileRecorder.onEventOccured(eventItemSource, eventItem);
    }

    @Override
    public void rolloverFile(boolean onlyIfFull) {
        eventDataFileRecorder.rolloverFile(onlyIfFull);
    }

    /**
     * The file is opened and closed on every write, so nothing stays open.
     */
    @Override
    public void close() {
    }
}
