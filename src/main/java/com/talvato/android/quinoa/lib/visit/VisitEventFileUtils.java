package com.talvato.android.quinoa.lib.visit;

import com.talvato.android.quinoa.lib.events.EventItemJsonWriter;
import com.talvato.android.quinoa.lib.helpers.FileUtil;

/**
 * File helpers for visit event files, handed to VisitEventsInfoKeeper; nothing calls one.
 */
public class VisitEventFileUtils {

    public VisitEventFileUtils(FileUtil fileUtil, EventItemJsonWriter eventItemJsonWriter) {
    }
}
