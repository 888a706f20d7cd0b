/*
 * Writes one event as text into a StringWriter; the caller's static type picks the overload.
 */
package com.talvato.android.quinoa.lib.events;

import com.talvato.android.quinoa.lib.EventItemSource;

import java.io.StringWriter;

/**
 * Writes one event as text.
 */
public interface EventItemWriter {

    void write(StringWriter writer, EventItemSource eventItemSource, EventItem eventItem);

    void write(StringWriter writer, EventItemSource eventItemSource, HighFrequencyEventItem eventItem);
}
