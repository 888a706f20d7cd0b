/*
 * Checks the event logger that writes one JSON line per event into the regular event directory
 * once Sense360.start has run. One test writes a config file before starting, with config id 7,
 * debug logging on and a 1 KB file cap, and counts events across the files that result. The other
 * test starts with no config file, where only ERROR and FUSED_LOCATION events are written.
 * logNoLoc returns whether the event was written.
 */
package com.talvato.android.quinoa.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.configuration.ConfigDownloadService;
import com.talvato.android.quinoa.lib.events.EventType;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeneralEventLoggerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final QuinoaContext qc = new QuinoaContext(app);
    /**
     * The directory is resolved once per test object and read after logging, to see which files
     * the logger created.
     */
    private final File dir = qc.getEventDirectory(EventType.REGULAR);

    @Test public void startKeepsTheApplicationContextOnEveryResume() {
        // start is called twice on purpose: a repeated start must leave the same application
        // context in place.
        Sense360.start(app, false);
        Sense360.start(app, false);
        assertSame(app, Sense360Internal.getApplicationContext());
    }

    @Test public void eventsGoToTheRegularDirectoryWithTheConfiguredCapAndRollover() throws Exception {
        // The config must be on disk before start so it is loaded. maxVisitDetectorFileSizeKb 1
        // makes the cap 1024 bytes, and debugLoggingEnabled lets DEVICE_IDLE_MODE_DOZE events
        // through.
        Files.write(new File(ConfigDownloadService.getConfigFilePath(qc)).toPath(), ("{\"config_id\":7,\"sensor_config_settings\":{\"general_sections\":"
                + "{\"VISIT_DETECTOR\":{\"debugLoggingEnabled\":true},\"EVENT_UPLOAD\":{\"maxVisitDetectorFileSizeKb\":1}}}}").getBytes("UTF-8"));
        Sense360.start(app, false);

        for (int i = 0; i < 6; i++) {
            // Six full JSON events add up to more than 1 KB, so they must span more than one file.
            assertTrue(GeneralEventLogger.INSTANCE.logNoLoc(SensorEventType.DEVICE_IDLE_MODE_DOZE, getClass(), "m", "event " + i));
        }
        File[] files = dir.listFiles();
        assertTrue(files.length > 1);
        int events = 0;
        for (File file : files) {
            List<String> lines = Files.readAllLines(file.toPath());
            // Each line holds one event, so the lines across all files must add up to the six
            // logged.
            events += lines.size();
            // A file is finished once it reaches 1 KB, so all but its last event fit under it.
            assertTrue(file.length() - lines.get(lines.size() - 1).length() - 1 < 1024);
            // Every file's first event carries the event type in lower case, config id 7 from the
            // file written above, and the calling method under details.
            JsonObject event = JsonParser.parseString(lines.get(0)).getAsJsonObject();
            assertEquals("device_idle_mode_doze", event.get("event_type").getAsString());
            assertEquals(7, event.get("config_id").getAsInt());
            assertEquals("m", event.getAsJsonObject("details").get("method").getAsString());
        }
        assertEquals(6, events);

        // rolloverFile closes the current file, so the next event opens a new one and the file
        // count goes up by exactly one.
        GeneralEventLogger.INSTANCE.rolloverFile();
        GeneralEventLogger.INSTANCE.logNoLoc(SensorEventType.ERROR, getClass(), "m");
        assertEquals(files.length + 1, dir.listFiles().length);
    }

    @Test public void withoutDebugLoggingOnlyErrorsAndFusedLocationsAreLogged() {
        Sense360.start(app, false);

        assertFalse(GeneralEventLogger.INSTANCE.logNoLoc(SensorEventType.DEVICE_IDLE_MODE_WAKEUP, getClass(), "m"));
        // listFiles returns null here because the directory does not exist yet: a rejected event
        // creates no file and no directory.
        assertNull(dir.listFiles());
        assertTrue(GeneralEventLogger.INSTANCE.logNoLoc(SensorEventType.ERROR, getClass(), "m"));
        assertTrue(GeneralEventLogger.INSTANCE.logNoLoc(SensorEventType.FUSED_LOCATION, getClass(), "m"));
        // The error and the fused location both go into the single file the first accepted event
        // created.
        assertEquals(1, dir.listFiles().length);
    }
}
