package com.talvato.android.quinoa.lib.events;

/**
 * Marks events that come at a high rate; they are written as CSV, not JSON.
 */
public interface HighFrequencyEventItem extends EventItem {
}
