package com.talvato.android.quinoa.lib;

import android.content.Context;

/**
 * Holds the application context set by Sense360.start. It stays null in a process where start has
 * not run.
 */
public final class Sense360Internal {

    private static volatile Context applicationContext;

    private Sense360Internal() {

    }

    static void setApplicationContext(final Context context) {
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
