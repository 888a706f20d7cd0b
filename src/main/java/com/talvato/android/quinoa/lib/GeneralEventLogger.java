/*
 * Writes diagnostic event items to the regular event directory through a recorder chain that is
 * built fresh on each call. Which items get written depends on their event type and on a debug
 * flag read from the downloaded config file. Each call to log or rolloverFile gets the application
 * context, wraps it, creates a new config loader and assembles a new stack: directory, size-capped
 * file with a named keeper, JSON writer, auto-closing recorder and visit-detector recorder. No
 * recorder is kept between calls. The logNoLoc overloads build a map of class and method names and
 * pass it to log on the shared INSTANCE.
 */
package com.talvato.android.quinoa.lib;

import android.content.Context;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.talvato.android.quinoa.lib.components.BaseEventItem;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.configuration.ConfigDownloadService;
import com.talvato.android.quinoa.lib.configuration.ConfigFileReader;
import com.talvato.android.quinoa.lib.configuration.ConfigLoader;
import com.talvato.android.quinoa.lib.configuration.ConfigSettingsStatusResult;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigSection;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigType;
import com.talvato.android.quinoa.lib.events.AutoCloseableEventDataRecorder;
import com.talvato.android.quinoa.lib.events.EventDataDirectory;
import com.talvato.android.quinoa.lib.events.EventDataFile;
import com.talvato.android.quinoa.lib.events.EventDataFileRecorder;
import com.talvato.android.quinoa.lib.events.EventFileType;
import com.talvato.android.quinoa.lib.events.EventIdGenerator;
import com.talvato.android.quinoa.lib.events.EventItemJsonWriter;
import com.talvato.android.quinoa.lib.events.EventType;
import com.talvato.android.quinoa.lib.events.GenericEventItem;
import com.talvato.android.quinoa.lib.events.PersistentEventDataFileKeeper;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.visit.VisitDetectorEventRecorder;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GeneralEventLogger {

    /**
     * Shared instance; each logNoLoc overload calls log on this object rather than on this, so
     * calls made on another instance still write through the singleton.
     */
    public static final GeneralEventLogger INSTANCE = new GeneralEventLogger();

    private static final String TAG = "GeneralEventLogger";

    /**
     * Fallback cap in kilobytes; buildRecorder multiplies by 1024, so the default limit is
     * 1,024,000 bytes.
     */
    private static final int DEFAULT_MAX_GENERAL_FILE_SIZE_KB = 1000;

    /**
     * Boolean key looked up in the visit-detector general section of the config file.
     */
    private static final String DEBUG_LOGGING_ENABLED = "debugLoggingEnabled";


    /**
     * Package-private singleton constructor for testing
     */
    @VisibleForTesting
    GeneralEventLogger() {

    }

    /**
     * Log a base event item - this will throw an exception if there is unobfuscated location data
     * in the event
     * @param eventItem the event item to log
     * @param containsUnobfuscatedLocationData whether the event contains unobfuscated location data
     * @return true if the event was logged, false otherwise
     */
    public boolean log(final BaseEventItem eventItem, final boolean containsUnobfuscatedLocationData) {
        // This check runs before the context lookup, so the exception is raised even when no
        // context is available.
        if (containsUnobfuscatedLocationData) {
            throw new RuntimeException("Location data must be obfuscated to be logged");
        }
        final Context context = Sense360Internal.getApplicationContext();
        if (context != null) {
            final QuinoaContext quinoaContext = new QuinoaContext(context);
            // Error and fused-location events are always recorded; any other type is recorded only
            // when the config file turns on debug logging, otherwise false is returned and no
            // recorder is built.
            if (eventItem.getEventType() == SensorEventType.ERROR
                    || eventItem.getEventType() == SensorEventType.FUSED_LOCATION
                    || isDebugLoggingEnabled(quinoaContext)) {
                final ConfigLoader configLoader = getConfigLoader(quinoaContext);
                final VisitDetectorEventRecorder recorder = buildRecorder(quinoaContext, configLoader);
                // The item source carries the wrapped context and the loader's config id, so each
                // written event is tied to the config in use at that moment.
                recorder.onEventOccured(new GeneralEventItemSource(quinoaContext, configLoader.getConfigId()), eventItem);
                return true;

            } else {
                return false;
            }
        } else {
            // The event is dropped; control falls through to return false.
            Log.e(TAG, "No context available to log event: " + eventItem.toString());
        }
        return false;
    }

    /**
     * Records a map with "class" set to the simple class name and "method" set to the given name,
     * and returns log's result, so false means the type was filtered out or no context was
     * available.
     */
    public boolean logNoLoc(final SensorEventType eventType, final Class<?> klass, final String method) {
        final Map<String, String> values = new HashMap<>();
        values.put("class", klass.getSimpleName());
        values.put("method", method);

        return (INSTANCE.log(new GenericEventItem(new Date(), eventType, values), false));
    }

    public boolean logNoLoc(final SensorEventType eventType, final Class<?> klass, final String method, final String message) {
        final Map<String, String> values = new HashMap<>();
        values.put("class", klass.getSimpleName());
        values.put("method", method);
        // Stored under "msg"; a null message goes in as a null value, which HashMap accepts.
        values.put("msg", message);

        return (INSTANCE.log(new GenericEventItem(new Date(), eventType, values), false));
    }

    public boolean logNoLoc(final SensorEventType eventType, final Class<?> klass, final String method, final Map<String, String> theValues) {
        final Map<String, String> values = new HashMap<>();
        values.put("class", klass.getSimpleName());
        values.put("method", method);
        // putAll runs after the fixed keys, so entries in theValues named "class" or "method"
        // overwrite them; a null map throws NullPointerException.
        values.putAll(theValues);

        return (INSTANCE.log(new GenericEventItem(new Date(), eventType, values), false));
    }


    /**
     * Not gated by event type or debug flag: whenever a context exists it builds a recorder and
     * asks it to roll over the current file.
     */
    public void rolloverFile() {
        final Context context = Sense360Internal.getApplicationContext();
        if (context != null) {
            final QuinoaContext quinoaContext = new QuinoaContext(context);
            final ConfigLoader configLoader = getConfigLoader(quinoaContext);
            final VisitDetectorEventRecorder recorder = buildRecorder(quinoaContext, configLoader);
            recorder.rolloverFile(false);
        } else {
            Log.e(TAG, "No context available to roll over file.");
        }
    }

    @VisibleForTesting
    VisitDetectorEventRecorder buildRecorder(final QuinoaContext quinoaContext, final ConfigLoader configLoader) {
        final EventDataDirectory eventDataDirectory = new EventDataDirectory(quinoaContext.getEventDirectory(EventType.REGULAR));
        // Falls back to a default size when the config has no value.
        final int maxSizeKilobytes = configLoader.getGeneralConfigValue(GeneralConfigType.EVENT_UPLOAD, "maxVisitDetectorFileSizeKb", DEFAULT_MAX_GENERAL_FILE_SIZE_KB);
        // Limit passed in bytes, for example the default 1000 KB becomes 1,024,000; every recorder
        // built here uses a keeper created with the same "VisitDetector" name.
        final EventDataFile eventFile = new EventDataFile(eventDataDirectory, EventFileType.REGULAR,
                new PersistentEventDataFileKeeper(quinoaContext, "VisitDetector"), maxSizeKilobytes * 1024, 0);
        final EventDataFileRecorder fileRecorder = new EventDataFileRecorder(eventFile,
                new EventItemJsonWriter(new TimeHelper(),
                        new EventIdGenerator(),
                        new DeviceServices(quinoaContext)));
        // The file recorder is wrapped in the auto-closing recorder before being handed to the
        // visit-detector recorder.
        return new VisitDetectorEventRecorder(new AutoCloseableEventDataRecorder(fileRecorder));
    }

    @VisibleForTesting
    ConfigLoader getConfigLoader(final QuinoaContext quinoaContext) {
        // A new loader and file reader on every call; nothing is cached here.
        return new ConfigLoader(quinoaContext, new ConfigFileReader());
    }

    @VisibleForTesting
    boolean isDebugLoggingEnabled(final QuinoaContext quinoaContext) {
        // Stays false when the file fails to load, has no sensor settings, lacks the
        // visit-detector section, or has no boolean under the key.
        boolean debugLoggingEnabled = false;
        final ConfigFileReader configFileReader = new ConfigFileReader();
        final String filePath = ConfigDownloadService.getConfigFilePath(quinoaContext);

        final ConfigSettingsStatusResult statusResult = configFileReader.loadFromJson(filePath);
        if (statusResult != null && statusResult.getSensorConfigSettings() != null) {
            // General sections are keyed by the enum constant's toString value.
            final GeneralConfigSection visitDetectorSection = statusResult.getSensorConfigSettings().getGeneralSections().get(GeneralConfigType.VISIT_DETECTOR.toString());
            if (visitDetectorSection != null) {
                final Boolean debugLoggingBool = visitDetectorSection.getBooleanValue(DEBUG_LOGGING_ENABLED);
                if (debugLoggingBool != null) {
                    debugLoggingEnabled = debugLoggingBool;
                }
            }
        }
        return debugLoggingEnabled;
    }
}
