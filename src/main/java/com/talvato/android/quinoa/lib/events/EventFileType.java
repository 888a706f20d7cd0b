package com.talvato.android.quinoa.lib.events;

/**
 * Kinds of event file; the lower-case name starts the file's name.
 */
public enum EventFileType {
    REGULAR,
    TO_BE_ANNOTATED
}
