package com.talvato.android.quinoa.lib.configuration;

/**
 * The general config sections; the names are the section keys in the config file.
 */
public enum GeneralConfigType {
    EVENT_UPLOAD,
    VISIT_DETECTOR,
    DATA_COLLECTION
}
