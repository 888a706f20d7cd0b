package com.talvato.android.quinoa.lib;

import com.google.gson.Gson;

/**
 * The Gson instance shared by the SDK. Gson is thread-safe, so one instance serves every thread.
 */
public final class GlobalGson {

    public static final Gson INSTANCE = new Gson();

    private GlobalGson() {

    }
}
