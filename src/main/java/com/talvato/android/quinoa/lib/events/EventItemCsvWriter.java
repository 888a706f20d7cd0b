package com.talvato.android.quinoa.lib.events;

import com.talvato.android.quinoa.lib.EventItemSource;

import java.io.StringWriter;

/**
 * Writes a high-frequency event as one CSV line: event type, capture time, event time.
 */
public class EventItemCsvWriter implements EventItemWriter {

    @Override
    public void write(StringWriter writer, EventItemSource eventItemSource, EventItem eventItem) {
        // Regular items go to EventItemJsonWriter.
        throw new UnsupportedOperationException("Invalid operation");
    }

    @Override
    public void write(StringWriter writer, EventItemSource eventItemSource, HighFrequencyEventItem eventItem) {
        writer.write(eventItem.getEventType().getValue() + "," + eventItem.getCaptureTime().getTime()
                + "," + eventItem.getEventTime().getTime());
    }
}
