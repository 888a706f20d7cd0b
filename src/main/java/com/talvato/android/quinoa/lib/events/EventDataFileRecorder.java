/*
 * Turns each event into text in a StringWriter and appends it to the event file as one line.
 * High-frequency items take the writer's HighFrequencyEventItem overload, others the general one.
 * A failed append is logged and dropped, not thrown.
 */
package com.talvato.android.quinoa.lib.events;

import android.util.Log;

import com.talvato.android.quinoa.lib.EventItemSource;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Writes each event with its writer and appends it to the event file.
 */
public class EventDataFileRecorder implements EventDataRecorder {

    private static final String TAG = "EventDataFileRecorder";

    private final EventDataFile eventDataFile;
    private final EventItemWriter eventItemWriter;

    public EventDataFileRecorder(EventDataFile eventDataFile, EventItemWriter eventItemWriter) {
        this.eventDataFile = eventDataFile;
        this.eventItemWriter = eventItemWriter;
    }

    @Override
    public void onEventOccured(EventItemSource eventItemSource, EventItem eventItem) {
        StringWriter writer = new StringWriter();
        // The cast is needed because overloads are chosen by static type: without it a
        // high-frequency item would reach the general write, which the CSV writer rejects.
        if (eventItem instanceof HighFrequencyEventItem) {
            eventItemWriter.write(writer, eventItemSource, (HighFrequencyEventItem) eventItem);
        } else {
            eventItemWriter.write(writer, eventItemSource, eventItem);
        }
        try {
            eventDataFile.append(writer.toString());
        } catch (IOException e) {
            Log.e(TAG, "Could not write event " + eventItem, e);
        }
    }

    @Override
    public void rolloverFile(boolean onlyIfFull) {
        eventDataFile.rollover(onlyIfFull);
    }
}
