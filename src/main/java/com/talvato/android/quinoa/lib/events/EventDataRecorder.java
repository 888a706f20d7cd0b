package com.talvato.android.quinoa.lib.events;

import com.talvato.android.quinoa.lib.EventItemSource;

/**
 * Records events into an event file.
 */
public interface EventDataRecorder {

    void onEventOccured(EventItemSource eventItemSource, EventItem eventItem);

    /**
     * Finishes the current file; with onlyIfFull, only when it has reached its size.
     */
    void rolloverFile(boolean onlyIfFull);
}
