package com.talvato.android.quinoa.lib.placedetermination.visitevent;

import android.content.Context;

/**
 * Visit events for place determination, handed to VisitRecorder; nothing calls one.
 */
public class VisitEventsManager {

    public VisitEventsManager(Context context) {
    }
}
