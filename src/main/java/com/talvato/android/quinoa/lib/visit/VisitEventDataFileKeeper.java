/*
 * Reads and stores the current event file name of one visit in VisitEventsInfoKeeper. The key is
 * built once, in the constructor, from the parent correlation id, the visit id and the visit type.
 */
package com.talvato.android.quinoa.lib.visit;

import com.talvato.android.quinoa.lib.events.EventDataFileKeeper;

/**
 * Keeps the current file of one visit (parent correlation id, visit id and visit type).
 */
public class VisitEventDataFileKeeper implements EventDataFileKeeper {

    private final VisitEventsInfoKeeper visitEventsInfoKeeper;
    private final String visitKey;

    public VisitEventDataFileKeeper(VisitEventsInfoKeeper visitEventsInfoKeeper, String parentCorrelationId,
                                    long visitId, VisitType visitType) {
        this.visitEventsInfoKeeper = visitEventsInfoKeeper;
        // For example, parent id "p1", visit id 42 and ARRIVAL give "p1_42_ARRIVAL". A null parent
        // id is concatenated as "null", giving "null_42_ARRIVAL".
        this.visitKey = parentCorrelationId + "_" + visitId + "_" + visitType;
    }

    @Override
    public String getCurrentFileName() {
        return visitEventsInfoKeeper.getFileName(visitKey);
    }

    @Override
    public void setCurrentFileName(String fileName) {
        visitEventsInfoKeeper.setFileName(visitKey, fileName);
    }
}
