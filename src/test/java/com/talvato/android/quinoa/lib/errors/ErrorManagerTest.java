/*
 * Checks that errors recorded through ErrorManager are kept, capped at the five most recent, and
 * returned once by getErrorsAndClear. Each step uses a new ErrorManager on the same QuinoaContext,
 * so the errors outlive any single instance. The test also checks each error's tags, its backtrace
 * and the key order of its Gson form.
 */
package com.talvato.android.quinoa.lib.errors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvato.android.quinoa.lib.GlobalGson;
import com.talvato.android.quinoa.lib.QuinoaContext;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ErrorManagerTest {

    @Test public void theLastFiveErrorsAreKeptUntilFetched() {
        QuinoaContext qc = new QuinoaContext(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 6; i++) {
            // Six errors go in, e1 to e6; only the last five are kept, so e1 is dropped.
            new ErrorManager(qc).recordError(new IllegalStateException("e" + i), ErrorType.GENERAL);
        }

        ErrorEvent[] errors = new ErrorManager(qc).getErrorsAndClear();

        assertEquals(5, errors.length);
        // The errors come back oldest first: index 0 is e2 and index 4 is e6.
        assertEquals("e2", errors[0].getErrorMessage());
        assertEquals("e6", errors[4].getErrorMessage());
        assertEquals("IllegalStateException", errors[0].getErrorClass());
        // The tags hold the SDK version, the app version from QuinoaContext and the application
        // package, in that order.
        assertArrayEquals(new String[] {"sdkv:3.4.1", "appv:" + qc.getAppVersion(), "com.obtatra.punchcard"}, errors[0].getTags());
        // The backtrace holds five frames, and its first frame comes from this test file, where
        // the exception was created.
        assertEquals(5, errors[0].getBacktrace().length);
        JsonObject json = JsonParser.parseString(GlobalGson.INSTANCE.toJson(errors[0])).getAsJsonObject();
        // Gson writes the keys in this order, and "occuredat" is spelled this way in the output.
        assertEquals(Arrays.asList("class", "message", "occuredat", "tags", "backtrace"), new ArrayList<>(json.keySet()));
        assertEquals("ErrorManagerTest.java", json.getAsJsonArray("backtrace").get(0).getAsJsonObject().get("file").getAsString());
        // The first fetch cleared the store, so a second fetch returns an empty array, not null.
        assertEquals(0, new ErrorManager(qc).getErrorsAndClear().length);
    }
}
