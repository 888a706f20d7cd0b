/*
 * Checks that EventItemJsonWriter writes one event as a JSON object with a fixed key order. The
 * writer takes a TimeHelper, an EventIdGenerator and DeviceServices. write() combines the fields
 * of the AppContext given by the EventItemSource with the event's own time, type and details. The
 * AppContext has limited ad tracking, so the ad id comes out empty.
 */
package com.talvato.android.quinoa.lib.events;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvato.android.quinoa.lib.DeviceServices;
import com.talvato.android.quinoa.lib.EventItemSource;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.ParentEventType;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventItemJsonWriterTest {

    @Test public void anEventIsWrittenWithItsKeysInOrder() {
        // The builder takes config id 7, app id, app version, user id and the ARRIVAL parent type.
        // setAdInfo passes the ad id with ad tracking limited set to true.
        final AppContext appContext = new AppContext.Builder(7, "app", "1.2", "user", ParentEventType.ARRIVAL)
                .setThirdPartyUserId("third").setAdInfo("ad", true).build();
        // The source only supplies the AppContext, so a lambda that returns the fixed one is
        // enough here.
        EventItemSource source = () -> appContext;
        StringWriter out = new StringWriter();

        new EventItemJsonWriter(new TimeHelper(), new EventIdGenerator(), new DeviceServices(new QuinoaContext(RuntimeEnvironment.getApplication())))
                .write(out, source, new GenericEventItem(new Date(5000), SensorEventType.FUSED_LOCATION, Collections.singletonMap("k", "v")));

        JsonObject json = JsonParser.parseString(out.toString()).getAsJsonObject();
        // The order of the keys in the output is asserted, not just their presence, so reordering
        // the writer's fields fails this test.
        assertEquals(Arrays.asList("event_type", "gps_version", "event_id", "capture_time", "event_time", "config_id", "user_id",
                "parent_event_type", "third_party_user_id", "ad_user_id", "app_id", "write_time", "seconds_from_gmt", "app_version",
                "sdk_version", "platform_version", "details"), new ArrayList<>(json.keySet()));
        assertEquals("fused_location", json.get("event_type").getAsString());
        // event_time is the Date's millisecond value, 5000, written as a number.
        assertEquals(5000, json.get("event_time").getAsLong());
        // The ARRIVAL parent type is written as the integer 1, not as its name.
        assertEquals(1, json.get("parent_event_type").getAsInt());
        // Ad tracking is limited, so the ad id is left out.
        assertEquals("", json.get("ad_user_id").getAsString());
        // sdk_version is written as the integer 341, not as a dotted string.
        assertEquals(341, json.get("sdk_version").getAsInt());
        assertEquals("v", json.getAsJsonObject("details").get("k").getAsString());
    }
}
