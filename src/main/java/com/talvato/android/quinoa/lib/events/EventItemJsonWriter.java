/*
 * Serializes one event item as a single JSON object into a caller-supplied StringWriter. The
 * public write method opens the object and writes event_type. writeCommonAttributes then adds
 * identifiers, times, app-context values and device versions, and hands the writer to the item for
 * its details value. Finally write closes the object. High-frequency items are refused with an
 * exception.
 */
package com.talvato.android.quinoa.lib.events;

import android.os.Build;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.DeviceServices;
import com.talvato.android.quinoa.lib.EventItemSource;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;

import java.io.IOException;
import java.io.StringWriter;

public class EventItemJsonWriter implements EventItemWriter {

    /**
     * Each collaborator supplies common attributes: the time helper gives write_time and
     * seconds_from_gmt, the generator gives event_id, and device services gives gps_version.
     */
    private TimeHelper timeHelper;
    private EventIdGenerator eventIdGenerator;
    private DeviceServices deviceServices;

    public EventItemJsonWriter(TimeHelper timeHelper, EventIdGenerator eventIdGenerator, DeviceServices deviceServices) {
        this.timeHelper = timeHelper;
        this.eventIdGenerator = eventIdGenerator;
        this.deviceServices = deviceServices;
    }

    /* (non-Javadoc)
     * @see com.talvato.android.quinoa.lib.events.EventItemWriter#write(java.io.StringWriter, com.talvato.android.quinoa.lib.EventItemSource, com.talvato.android.quinoa.lib.events.EventItem)
     */
    @Override
    public void write(StringWriter writer, EventItemSource eventItemSource, EventItem eventItem) {
        try {
            // Wraps the caller's StringWriter, so the JSON text builds up there and the caller
            // reads it after the call.
            JsonWriter jsonWriter = new JsonWriter(writer);
            jsonWriter.beginObject();
            jsonWriter.name("event_type").value(eventItem.getEventType().getValue());
            writeCommonAttributes(jsonWriter, eventItemSource, eventItem);
            jsonWriter.endObject();
        } catch (IOException ioException) {
            // shouldn't have io issues with a writer bound to a string
            throw new RuntimeException(ioException);
        }
    }

    /* (non-Javadoc)
     * @see com.talvato.android.quinoa.lib.events.EventItemWriter#write(java.io.StringWriter, com.talvato.android.quinoa.lib.EventItemSource, com.talvato.android.quinoa.lib.events.HighFrequencyEventItem)
     */
    @Override
    public void write(StringWriter writer, EventItemSource eventItemSource, HighFrequencyEventItem eventItem) {
        // Always throws. In PostVisitRecorderBuilder, high-frequency recorders get an
        // EventItemCsvWriter instead of this class.
        throw new UnsupportedOperationException("Invalid operation");
    }

    private void writeCommonAttributes(JsonWriter jsonWriter, EventItemSource eventItemSource, EventItem eventItem) throws IOException {
        // Appending an empty string turns whatever the version call returns into its string form,
        // so this field is always a JSON string.
        jsonWriter.name("gps_version").value(deviceServices.getGooglePlayServicesVersion() + "");
        // A new id is drawn on every write, so serializing the same item twice gives two different
        // event_id values.
        jsonWriter.name("event_id").value(eventIdGenerator.generate());
        jsonWriter.name("capture_time").value(eventItem.getCaptureTime().getTime());
        jsonWriter.name("event_time").value(eventItem.getEventTime().getTime());
        jsonWriter.name("config_id").value(eventItemSource.getAppContext().getConfigId());
        jsonWriter.name("user_id").value(eventItemSource.getAppContext().getUserId());
        jsonWriter.name("parent_event_type").value(eventItemSource.getAppContext().getParentEventType().getId());
        jsonWriter.name("third_party_user_id").value(eventItemSource.getAppContext().getThirdPartyUserId());
        jsonWriter.name("ad_user_id").value(eventItemSource.getAppContext().getAdUserIdIfLimitAdTrackingDisabled());
        jsonWriter.name("app_id").value(eventItemSource.getAppContext().getAppId());
        // write_time is taken when the item is serialized, unlike capture_time and event_time,
        // which come from the item.
        jsonWriter.name("write_time").value(timeHelper.getCurrentTimeInMills());
        jsonWriter.name("seconds_from_gmt").value(timeHelper.getGmtOffsetInSeconds());
        jsonWriter.name("app_version").value(eventItemSource.getAppContext().getAppVersion());
        jsonWriter.name("sdk_version").value(eventItemSource.getAppContext().getSdkVersion());
        jsonWriter.name("platform_version").value(Build.VERSION.SDK_INT);
        // Only the name is written here. The item must then write exactly one value, such as an
        // object, array or primitive, or JsonWriter throws when the enclosing object is closed.
        jsonWriter.name("details");
        eventItem.writeDetails(jsonWriter);
    }
}
