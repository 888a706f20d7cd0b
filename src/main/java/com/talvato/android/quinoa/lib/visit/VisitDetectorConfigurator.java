/*
 * Reads the location-request expiration and interval from the VISIT_DETECTOR section of the
 * general config, and falls back to five minutes and one minute. Each getter builds a new
 * ConfigLoader with a new ConfigFileReader, so no value is cached between calls.
 */
package com.talvato.android.quinoa.lib.visit;

import com.google.gson.Gson;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.configuration.ConfigFileReader;
import com.talvato.android.quinoa.lib.configuration.ConfigLoader;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigType;

/**
 * The visit detector's settings, from the VISIT_DETECTOR section of the config.
 */
public class VisitDetectorConfigurator {

    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private static final int DEFAULT_LOC_REQUEST_EXPIRATION_MS = 5 * 60 * 1000;

    /**
     * 60 * 1000 = 60000 ms.
     */
    private static final int DEFAULT_LOC_REQUEST_INTERVAL_MS = 60 * 1000;

    private final QuinoaContext quinoaContext;

    public VisitDetectorConfigurator(QuinoaContext quinoaContext, Gson gson) {
        this.quinoaContext = quinoaContext;
    }

    public long getLocRequestExpirationMs() {
        return getValue("locRequestExpirationMs", DEFAULT_LOC_REQUEST_EXPIRATION_MS);
    }

    public long getLocRequestIntervalMs() {
        return getValue("locRequestIntervalMs", DEFAULT_LOC_REQUEST_INTERVAL_MS);
    }

    /**
     * The config value comes back as an int and the public getters widen it to long, so no value
     * above Integer.MAX_VALUE milliseconds can come from here.
     */
    private int getValue(String key, int defaultValue) {
        return new ConfigLoader(quinoaContext, new ConfigFileReader())
                .getGeneralConfigValue(GeneralConfigType.VISIT_DETECTOR, key, defaultValue);
    }
}
