package com.talvato.android.quinoa.lib.events;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.components.SensorEventType;

import java.io.IOException;
import java.util.Date;

/**
 * An event as the writers see it.
 */
public interface EventItem {

    SensorEventType getEventType();

    Date getCaptureTime();

    Date getEventTime();

    /**
     * Writes the event's details as exactly one JSON value.
     */
    void writeDetails(JsonWriter jsonWriter) throws IOException;
}
