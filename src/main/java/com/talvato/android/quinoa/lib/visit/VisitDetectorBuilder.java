/*
 * Builds a ready VisitDetector from one QuinoaContext. It creates the recorder's helpers, combines
 * them into a VisitRecorder, adds a location puller driven by the context's alarm manager, and
 * hands these to the detector with the shared event logger. One TimeHelper instance goes to both
 * the recorder and the detector.
 */
package com.talvato.android.quinoa.lib.visit;

import com.google.gson.Gson;
import com.talvato.android.quinoa.lib.GeneralEventLogger;
import com.talvato.android.quinoa.lib.GlobalGson;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.UserDataManager;
import com.talvato.android.quinoa.lib.configuration.ConfigFileReader;
import com.talvato.android.quinoa.lib.events.EventIdGenerator;
import com.talvato.android.quinoa.lib.events.PostVisitRecorderBuilder;
import com.talvato.android.quinoa.lib.helpers.AlarmManagerCompat;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.placedetermination.visitevent.VisitEventsManager;

public final class VisitDetectorBuilder {
    /**
     * Private so the class is used only through the static build method.
     */
    private VisitDetectorBuilder() {

    }

    public static VisitDetector build(QuinoaContext quinoaContext) {

        final VisitInfoObfuscator visitInfoObfuscator = new VisitInfoObfuscator(quinoaContext);

        final PostVisitRecorderBuilder postVisitRecorderBuilder = new PostVisitRecorderBuilder(quinoaContext);

        // Takes the plain Android Context from quinoaContext instead of the QuinoaContext itself.
        VisitEventsManager visitEventsManager = new VisitEventsManager(quinoaContext.getContext());

        EventIdGenerator eventIdGenerator = new EventIdGenerator();

        TimeHelper timeHelper = new TimeHelper();

        // This configurator belongs to the recorder and gets a fresh Gson. The detector below gets
        // a separate configurator built on the shared GlobalGson instance.
        VisitDetectorConfigurator visitEventsConfigurator = new VisitDetectorConfigurator(quinoaContext, new Gson());

        UserDataManager userDataManager = new UserDataManager(quinoaContext);

        final VisitRecorder visitRecorder = new VisitRecorder(visitInfoObfuscator, postVisitRecorderBuilder, visitEventsManager, eventIdGenerator, quinoaContext, timeHelper, visitEventsConfigurator, userDataManager, new ConfigFileReader());

        // The puller schedules through AlarmManagerCompat wrapped around the context's alarm
        // manager.
        final LocationByAlarmIntervalPuller locationIntervalPuller = new LocationByAlarmIntervalPuller(
                new AlarmManagerCompat(quinoaContext.getAlarmManager()));

        return new VisitDetector(locationIntervalPuller,
                quinoaContext,
                new VisitDetectorConfigurator(quinoaContext, GlobalGson.INSTANCE),
                GeneralEventLogger.INSTANCE,
                timeHelper,
                visitRecorder);
    }
}
