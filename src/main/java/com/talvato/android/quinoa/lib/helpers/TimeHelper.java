package com.talvato.android.quinoa.lib.helpers;

import java.util.TimeZone;

/**
 * The clock the SDK reads, in one place.
 */
public class TimeHelper {

    public long getCurrentTimeInMills() {
        return System.currentTimeMillis();
    }

    /**
     * The default time zone's offset from GMT now, daylight saving included.
     */
    public int getGmtOffsetInSeconds() {
        return TimeZone.getDefault().getOffset(getCurrentTimeInMills()) / 1000;
    }
}
