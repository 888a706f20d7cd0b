/*
 * Builds test visits from a given time and freshly generated ids, marked as verification visits.
 */
package com.talvato.android.quinoa.lib.testing;

import com.talvato.android.quinoa.lib.events.EventIdGenerator;
import com.talvato.android.quinoa.lib.visit.DetectType;
import com.talvato.android.quinoa.lib.visit.Visit;
import com.talvato.android.quinoa.lib.visit.VisitDetectorConfigurator;
import com.talvato.android.quinoa.lib.visit.VisitType;

/**
 * Makes fake visits for verification: an arrival now, without location, of type FAKE.
 */
public class FakeVisitGenerator {

    private final EventIdGenerator eventIdGenerator;

    public FakeVisitGenerator(EventIdGenerator eventIdGenerator, VisitDetectorConfigurator visitDetectorConfigurator) {
        this.eventIdGenerator = eventIdGenerator;
    }

    public Visit generate(long nowMs) {
        // nowMs goes in as the first, sixth and seventh arguments; each call draws two new ids, so
        // no two fake visits share an id.
        Visit visit = new Visit(nowMs, null, null, null, null, nowMs, nowMs,
                eventIdGenerator.generate(), eventIdGenerator.generate(), DetectType.VERIFICATION);
        visit.setVisitType(VisitType.FAKE);
        return visit;
    }
}
