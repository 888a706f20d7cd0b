package com.talvato.android.quinoa.lib.events;

/**
 * Remembers which file events are appended to now, across recorders.
 */
public interface EventDataFileKeeper {

    /**
     * Null when no file is open, so the next event starts a new one.
     */
    String getCurrentFileName();

    void setCurrentFileName(String fileName);
}
