/*
 * Robolectric tests of the visit code. VisitDetectorBuilder.build(qc).notify writes one event file
 * to the regular event directory on a background thread, which writtenFile polls for, and records
 * that file's name in a shared preference keyed by the visit. A VISIT_SENSOR_DATA setting of 0
 * sends the visit to a regular_ file instead of a to_be_annotated_ one. A Visit also keeps its
 * fields through a Parcel, and getLocation is built from its coordinates and times.
 */
package com.talvato.android.quinoa.lib.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;
import android.os.Parcel;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.configuration.ConfigDownloadService;
import com.talvato.android.quinoa.lib.events.EventType;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VisitDetectorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final QuinoaContext qc = new QuinoaContext(app);

    /** Waits for the recorder's background thread to write the one event file. */
    static File writtenFile(File dir) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about 5 seconds in all, before failing.
        for (int i = 0; i < 500; i++) {
            File[] files = dir.listFiles();
            // An empty file is passed over because it may exist before the recorder has written to
            // it, and more than one file also keeps the loop waiting.
            if (files != null && files.length == 1 && files[0].length() > 0) {
                return files[0];
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no event file in " + dir);
    }

    @Test public void aNotifiedVisitIsRecordedInItsVisitFile() throws Exception {
        // This is the eleven-argument form with three times, and the details below expect
        // departure to be 5000, the second of them.
        Visit departure = new Visit(42, 1.0, 2.0, 3f, null, 1000, 5000, 6000, "c", "p", DetectType.VERIFICATION);

        VisitDetectorBuilder.build(qc).notify(departure);

        File file = writtenFile(qc.getEventDirectory(EventType.REGULAR));
        assertTrue(file.getName().startsWith("to_be_annotated_"));
        JsonObject event = JsonParser.parseString(Files.readAllLines(file.toPath()).get(0)).getAsJsonObject();
        assertEquals("visit", event.get("event_type").getAsString());
        // parent_event_type must be the number 2.
        assertEquals(2, event.get("parent_event_type").getAsInt());
        assertEquals("5000", event.getAsJsonObject("details").get("departure").getAsString());
        // The preference file sense360_visit_files_regular maps the key p_42_DEPARTURE, which
        // holds the "p" argument, the id 42 and DEPARTURE, to the event file's name.
        assertEquals(file.getName(), app.getSharedPreferences("sense360_visit_files_regular", 0).getString("p_42_DEPARTURE", null));
    }

    @Test public void aVisitSkippedBySamplingGoesToARegularFile() throws Exception {
        // Sets VISIT_SENSOR_DATA in DATA_COLLECTION to 0, and under that config the visit must
        // land in a file named regular_ rather than to_be_annotated_.
        Files.write(new File(ConfigDownloadService.getConfigFilePath(qc)).toPath(),
                "{\"sensor_config_settings\":{\"general_sections\":{\"DATA_COLLECTION\":{\"VISIT_SENSOR_DATA\":0}}}}".getBytes("UTF-8"));

        // This is the ten-argument form with two times, and its coordinates and accuracy are null.
        VisitDetectorBuilder.build(qc).notify(new Visit(1, null, null, null, null, 1000, 1000, "c", "p", DetectType.VERIFICATION));

        assertTrue(writtenFile(qc.getEventDirectory(EventType.REGULAR)).getName().startsWith("regular_"));
    }

    @Test public void aVisitKeepsItsTimesAndLocationThroughAParcel() {
        Visit arrival = new Visit(1, 1.5, 2.5, 10f, new VisitWifiInfo("net", "00:11"), 1000, 2000, "c", "p", DetectType.VERIFICATION);
        Parcel parcel = Parcel.obtain();
        arrival.writeToParcel(parcel, 0);
        // Rewinds the parcel so that createFromParcel reads from the start of what writeToParcel
        // wrote.
        parcel.setDataPosition(0);

        Visit copy = Visit.CREATOR.createFromParcel(parcel);

        // Equality covers the round trip, and a ten-argument visit with two times comes back with
        // the type ARRIVAL.
        assertEquals(arrival, copy);
        assertEquals(VisitType.ARRIVAL, copy.getVisitType());
        Location location = copy.getLocation();
        // getLocation gives a Location with provider "visit", and for this two-time visit its time
        // is the first time, 1000.
        assertEquals("visit", location.getProvider());
        assertEquals(1000, location.getTime());
        // With three times the location time is the second one, 5000, not the first, 1000.
        assertEquals(5000, new Visit(1, 1.5, 2.5, 10f, null, 1000, 5000, 6000, "c", "p", DetectType.VERIFICATION).getLocation().getTime());
        // A single null coordinate is enough for getLocation to give null.
        assertNull(new Visit(1, 1.5, null, 10f, null, 1000, 2000, "c", "p", DetectType.VERIFICATION).getLocation());
    }
}
