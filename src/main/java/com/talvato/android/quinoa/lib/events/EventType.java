package com.talvato.android.quinoa.lib.events;

/**
 * Kinds of event data; each has its own event directory.
 */
public enum EventType {
    REGULAR,
    HIGH_FREQUENCY
}
