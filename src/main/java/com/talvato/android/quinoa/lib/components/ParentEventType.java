package com.talvato.android.quinoa.lib.components;

/**
 * What an event belongs to: no visit, or a visit of one of the visit types (same names).
 */
public enum ParentEventType {
    NONE(0),
    ARRIVAL(1),
    DEPARTURE(2),
    FAKE(3);

    private final int id;

    ParentEventType(final int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
