/*
 * An event whose details are written as one flat JSON object of the given string values, in the
 * map's iteration order.
 */
package com.talvato.android.quinoa.lib.events;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.components.BaseEventItem;
import com.talvato.android.quinoa.lib.components.SensorEventType;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

/**
 * An event whose details are string values by name.
 */
public class GenericEventItem extends BaseEventItem {

    private final Map<String, String> values;

    public GenericEventItem(final Date eventTime, final SensorEventType eventType, final Map<String, String> values) {
        super(eventTime, eventType);
        this.values = values;
    }

    @Override
    public void writeDetails(final JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        // An empty map writes {}; each entry goes out as a name and a string value, e.g. {"a":"1"}
        // for the entry a to 1.
        for (Map.Entry<String, String> entry : values.entrySet()) {
            jsonWriter.name(entry.getKey()).value(entry.getValue());
        }
        jsonWriter.endObject();
    }
}
