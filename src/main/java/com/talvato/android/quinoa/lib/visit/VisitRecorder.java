/*
 * Turns a Visit into one VISIT event. recordVisit builds an AppContext from the current config id,
 * the app id and version, the user id, and the visit's type, correlation ids and id. It gathers
 * the visit and detect types and the arrival and departure times as strings, then hands both to a
 * recorder that PostVisitRecorderBuilder creates for that visit. The event is stamped with
 * TimeHelper's current time, not with the visit's own times.
 */
package com.talvato.android.quinoa.lib.visit;

import com.talvato.android.quinoa.lib.EventItemSource;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.UserDataManager;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.ParentEventType;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.configuration.ConfigFileReader;
import com.talvato.android.quinoa.lib.configuration.ConfigLoader;
import com.talvato.android.quinoa.lib.events.EventIdGenerator;
import com.talvato.android.quinoa.lib.events.GenericEventItem;
import com.talvato.android.quinoa.lib.events.PostVisitRecorderBuilder;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.placedetermination.visitevent.VisitEventsManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes a visit event, with the visit's ids in its app context, to the visit's event file.
 */
public class VisitRecorder {

    private final PostVisitRecorderBuilder postVisitRecorderBuilder;
    private final QuinoaContext quinoaContext;
    private final TimeHelper timeHelper;
    private final UserDataManager userDataManager;
    private final ConfigFileReader configFileReader;

    public VisitRecorder(VisitInfoObfuscator visitInfoObfuscator,
                         PostVisitRecorderBuilder postVisitRecorderBuilder,
                         VisitEventsManager visitEventsManager,
                         EventIdGenerator eventIdGenerator,
                         QuinoaContext quinoaContext,
                         TimeHelper timeHelper,
                         VisitDetectorConfigurator visitDetectorConfigurator,
                         UserDataManager userDataManager,
                         ConfigFileReader configFileReader) {
        this.postVisitRecorderBuilder = postVisitRecorderBuilder;
        this.quinoaContext = quinoaContext;
        this.timeHelper = timeHelper;
        this.userDataManager = userDataManager;
        this.configFileReader = configFileReader;
    }

    /**
     * The visit's location is left out of the event.
     */
    public void recordVisit(Visit visit) {
        // The config id is loaded anew on each call. ParentEventType.valueOf needs a constant with
        // exactly the visit type's name (ARRIVAL, DEPARTURE or FAKE); if there is none, it throws
        // IllegalArgumentException before anything is recorded.
        final AppContext appContext = new AppContext.Builder(
                new ConfigLoader(quinoaContext, configFileReader).getConfigId(),
                quinoaContext.getAppId(),
                quinoaContext.getAppVersion(),
                userDataManager.getUserId(),
                ParentEventType.valueOf(visit.getVisitType().name()))
                .setCorrelationId(visit.getCorrelationId())
                .setParentCorrelationId(visit.getParentCorrelationId())
                .setVisitId(visit.getId())
                .build();
        // Arrival and departure are epoch milliseconds written as decimal strings, for example
        // 1500000000000 becomes "1500000000000". Both dates must be non-null, because getTime is
        // called on each.
        Map<String, String> values = new HashMap<>();
        values.put("visit_type", visit.getVisitType().name());
        values.put("detect_type", visit.getDetectType().name());
        values.put("arrival", Long.toString(visit.getArrivalDate().getTime()));
        values.put("departure", Long.toString(visit.getDepartureDate().getTime()));

        // A new recorder is created for each visit. The anonymous EventItemSource only supplies
        // the AppContext built above.
        postVisitRecorderBuilder.createRecorder(visit).onEventOccured(new EventItemSource() {
            @Override
            public AppContext getAppContext() {
                return appContext;
            }
        }, new GenericEventItem(new Date(timeHelper.getCurrentTimeInMills()), SensorEventType.VISIT, values));
    }
}
