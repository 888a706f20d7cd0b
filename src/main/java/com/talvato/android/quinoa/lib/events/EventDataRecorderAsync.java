package com.talvato.android.quinoa.lib.events;

import com.talvato.android.quinoa.lib.EventItemSource;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Hands the recording to one background thread shared by all async recorders, so events are
 * written in the order they occurred and never on the caller's thread.
 */
public class EventDataRecorderAsync implements EventDataRecorder {

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private final EventDataFileRecorder eventDataFileRecorder;

    public EventDataRecorderAsync(EventDataFileRecorder eventDataFileRecorder) {
        this.eventDataFileRecorder = eventDataFileRecorder;
    }

    @Override
    public void onEventOccured(final EventItemSource eventItemSource, final EventItem eventItem) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                eventDataFileRecorder.onEventOccured(eventItemSource, eventItem);
            }
        });
    }

    @Override
    public void rolloverFile(final boolean onlyIfFull) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                eventDataFileRecorder.rolloverFile(onlyIfFull);
            }
        });
    }
}
