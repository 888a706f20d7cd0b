package com.talvato.android.quinoa.lib;

import android.content.Context;

/**
 * Public entry point of the SDK. The app calls start on every resume, so it must stay cheap and
 * give the same result when called again.
 */
public final class Sense360 {

    private Sense360() {

    }

    /**
     * Keeps the application context for the SDK classes that have no context of their own, such
     * as GeneralEventLogger. The flag is not read by the SDK; the app always passes false.
     */
    public static void start(final Context context, final boolean flag) {
        Sense360Internal.setApplicationContext(context.getApplicationContext());
    }
}
