package com.talvato.android.quinoa.lib.components;

import com.talvato.android.quinoa.lib.events.EventItem;

import java.util.Date;

/**
 * An event of one sensor event type, captured when it happened.
 */
public abstract class BaseEventItem implements EventItem {

    private final Date eventTime;

    private final SensorEventType eventType;

    protected BaseEventItem(final Date eventTime, final SensorEventType eventType) {
        this.eventTime = eventTime;
        this.eventType = eventType;
    }

    @Override
    public SensorEventType getEventType() {
        return eventType;
    }

    /**
     * The SDK captures the event as it happens, so both times are the same.
     */
    @Override
    public Date getCaptureTime() {
        return eventTime;
    }

    @Override
    public Date getEventTime() {
        return eventTime;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{eventType=" + eventType + ", eventTime=" + eventTime + '}';
    }
}
