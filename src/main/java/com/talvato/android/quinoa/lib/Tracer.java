package com.talvato.android.quinoa.lib;

import android.util.Log;

/**
 * Writes SDK trace messages to the Android log under one tag.
 */
public class Tracer {

    private final String tag;

    public Tracer(final String tag) {
        this.tag = tag;
    }

    public void trace(final String message) {
        Log.d(tag, message);
    }

    /**
     * Unlike trace, this is logged at info level, so it shows in production builds' logs.
     */
    public void traceProductionDebugLog(final String message) {
        Log.i(tag, message);
    }
}
