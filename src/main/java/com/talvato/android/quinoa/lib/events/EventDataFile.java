package com.talvato.android.quinoa.lib.events;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Locale;
import java.util.UUID;

/**
 * The file events of one kind are appended to, one event a line. A file is finished (rolled
 * over) once it holds maxBytes less reservedBytes, so the next event starts a new file.
 */
public class EventDataFile {

    private final EventDataDirectory directory;
    private final EventFileType fileType;
    private final EventDataFileKeeper keeper;
    private final int maxBytes;
    private final int reservedBytes;

    public EventDataFile(EventDataDirectory directory, EventFileType fileType, EventDataFileKeeper keeper,
                         int maxBytes, int reservedBytes) {
        this.directory = directory;
        this.fileType = fileType;
        this.keeper = keeper;
        this.maxBytes = maxBytes;
        this.reservedBytes = reservedBytes;
    }

    public void append(String event) throws IOException {
        String fileName = keeper.getCurrentFileName();
        if (fileName == null) {
            fileName = fileType.name().toLowerCase(Locale.US) + "_" + UUID.randomUUID();
            keeper.setCurrentFileName(fileName);
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(directory.getDirectory(), fileName), true), "UTF-8")) {
            writer.write(event);
            writer.write('\n');
        }
        rollover(true);
    }

    /**
     * Finishes the current file; with onlyIfFull, only when it has reached its size.
     */
    public void rollover(boolean onlyIfFull) {
        String fileName = keeper.getCurrentFileName();
        if (fileName != null && (!onlyIfFull
                || new File(directory.getDirectory(), fileName).length() + reservedBytes >= maxBytes)) {
            keeper.setCurrentFileName(null);
        }
    }
}
