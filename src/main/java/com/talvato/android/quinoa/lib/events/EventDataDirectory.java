package com.talvato.android.quinoa.lib.events;

import java.io.File;

/**
 * The directory event files are written to; it is made on first use.
 */
public class EventDataDirectory {

    private final File directory;

    public EventDataDirectory(final File directory) {
        this.directory = directory;
    }

    public File getDirectory() {
        directory.mkdirs();
        return directory;
    }
}
