/*
 * Makes each event id from a fresh random UUID string.
 */
package com.talvato.android.quinoa.lib.events;

import java.util.UUID;

/**
 * Makes unique event ids.
 */
public class EventIdGenerator {

    public String generate() {
        return UUID.randomUUID().toString();
    }
}
