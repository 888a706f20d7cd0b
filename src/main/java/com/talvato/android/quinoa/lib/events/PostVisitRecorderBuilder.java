/*
 * Builds the chain of objects that record events for one visit: an item writer, file utilities, a
 * per-visit file keeper, an event data file and a file recorder. The chain is returned wrapped in
 * an asynchronous recorder. Regular recorders ask a DataCollectionManager which file type to use,
 * while high-frequency recorders always use the regular file type and a CSV writer. Each call
 * builds new collaborators from the stored context, so recorders share nothing but that context.
 */
package com.talvato.android.quinoa.lib.events;

import com.talvato.android.quinoa.lib.DeviceServices;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.configuration.ConfigFileReader;
import com.talvato.android.quinoa.lib.configuration.ConfigLoader;
import com.talvato.android.quinoa.lib.configuration.DataCollectionConfigType;
import com.talvato.android.quinoa.lib.helpers.FileUtil;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.placedetermination.personalizedplace.LocationForPersonalizedPlaceChecker;
import com.talvato.android.quinoa.lib.placedetermination.personalizedplace.PersonalizedPlacesManager;
import com.talvato.android.quinoa.lib.visit.DataCollectionManager;
import com.talvato.android.quinoa.lib.visit.DataCollectionStatus;
import com.talvato.android.quinoa.lib.visit.Visit;
import com.talvato.android.quinoa.lib.visit.VisitEventDataFileKeeper;
import com.talvato.android.quinoa.lib.visit.VisitEventFileUtils;
import com.talvato.android.quinoa.lib.visit.VisitEventsInfoKeeper;

import java.util.Random;

public class PostVisitRecorderBuilder {

    /**
     * Supplies the event directories and is passed to device services, the info keeper and the
     * collection-manager helpers.
     */
    private QuinoaContext quinoaContext;

    public PostVisitRecorderBuilder(QuinoaContext quinoaContext) {
        this.quinoaContext = quinoaContext;
    }

    /**
     * Creates event recorder for regular events
     * @param visit visit for which the recorder is being created
     * @return event data recorder
     */
    public EventDataRecorder createRecorder(Visit visit) {
        EventItemJsonWriter eventItemJsonWriter = getEventItemJsonWriter();
        // This JSON writer goes only to the file utilities; the recorder below gets a separate
        // instance from a second helper call.
        VisitEventFileUtils visitEventFileUtils = getVisitEventFileUtils(eventItemJsonWriter);
        EventDataDirectory eventDataDirectory = new EventDataDirectory(quinoaContext.getEventDirectory(EventType.REGULAR));
        VisitEventsInfoKeeper visitEventsInfoKeeper = new VisitEventsInfoKeeper(quinoaContext, EventType.REGULAR, visitEventFileUtils);
        // Links the files to this visit through its parent correlation id, id and visit type.
        EventDataFileKeeper eventDataFileKeeper = new VisitEventDataFileKeeper(visitEventsInfoKeeper,
                visit.getParentCorrelationId(), visit.getId(), visit.getVisitType());
        DataCollectionManager dataCollectionManager = getDataCollectionManager();
        // Asks the manager about the VISIT_SENSOR_DATA configuration for this visit; only a
        // SKIP_ON_DEPARTURE result changes anything below.
        DataCollectionStatus collectVisitDataStatus = dataCollectionManager.shouldCollectData(visit, DataCollectionConfigType.VISIT_SENSOR_DATA);
        boolean doOnDepartureCheckOrSkipped = collectVisitDataStatus == DataCollectionStatus.SKIP_ON_DEPARTURE;
        // SKIP_ON_DEPARTURE selects REGULAR files, and any other status from the manager selects
        // TO_BE_ANNOTATED. The two numeric arguments are the same in both recorder methods.
        EventDataFile eventDataFile = new EventDataFile(eventDataDirectory, (doOnDepartureCheckOrSkipped ? EventFileType.REGULAR : EventFileType.TO_BE_ANNOTATED),
                eventDataFileKeeper, 3145728, 3584);
        EventDataFileRecorder eventDataFileRecorder = new EventDataFileRecorder(eventDataFile, getEventItemJsonWriter());
        // Callers get the async wrapper, never the file recorder itself.
        return new EventDataRecorderAsync(eventDataFileRecorder);
    }

    /**
     * Creates event recorder for high frequency events
     * @param quinoaContext context instance being recorded for
     * @param visit visit for which data recorder is being created
     * @return event data recorder
     */
    public EventDataRecorder createHighFrequencyEventRecorder(QuinoaContext quinoaContext, Visit visit) {
        // This JSON writer is used only by the file utilities; the items themselves are written as
        // CSV below.
        EventItemJsonWriter eventItemJsonWriter = getEventItemJsonWriter();
        VisitEventFileUtils visitEventFileUtils = getVisitEventFileUtils(eventItemJsonWriter);
        // The directory and info keeper use the quinoaContext parameter, while writers built by
        // the private helpers use the builder's stored context.
        EventDataDirectory eventDataDirectory = new EventDataDirectory(quinoaContext.getEventDirectory(EventType.HIGH_FREQUENCY));
        VisitEventsInfoKeeper visitEventsInfoKeeper = new VisitEventsInfoKeeper(quinoaContext, EventType.HIGH_FREQUENCY, visitEventFileUtils);
        EventDataFileKeeper eventDataFileKeeper = new VisitEventDataFileKeeper(visitEventsInfoKeeper,
                visit.getParentCorrelationId(), visit.getId(), visit.getVisitType());
        // There is no data-collection check here, so high-frequency files are always REGULAR.
        EventDataFile eventDataFile = new EventDataFile(eventDataDirectory, EventFileType.REGULAR,
                eventDataFileKeeper, 3145728, 3584);
        EventDataFileRecorder eventDataFileRecorder = new EventDataFileRecorder(eventDataFile,
                new EventItemCsvWriter());
        return new EventDataRecorderAsync(eventDataFileRecorder);
    }

    private EventItemJsonWriter getEventItemJsonWriter() {
        // A new time helper, id generator and device services are created on every call.
        return new EventItemJsonWriter(new TimeHelper(), new EventIdGenerator(), new DeviceServices(quinoaContext));
    }

    private VisitEventFileUtils getVisitEventFileUtils(EventItemJsonWriter eventItemJsonWriter) {
        return new VisitEventFileUtils(new FileUtil(), eventItemJsonWriter);
    }

    /**
     * Builds a manager from a personalized-places manager, a location checker, a config loader and
     * a new Random. It is called once per regular recorder, so each recorder has its own manager.
     */
    private DataCollectionManager getDataCollectionManager() {
        PersonalizedPlacesManager personalizedPlacesManager = new PersonalizedPlacesManager(quinoaContext);
        LocationForPersonalizedPlaceChecker locationForPersonalizedPlaceChecker = new LocationForPersonalizedPlaceChecker();
        ConfigFileReader configFileReader = new ConfigFileReader();
        ConfigLoader configLoader = new ConfigLoader(quinoaContext, configFileReader);
        Random random = new Random();
        return new DataCollectionManager(personalizedPlacesManager, locationForPersonalizedPlaceChecker, configLoader, random);
    }
}
