package com.talvato.android.quinoa.lib.configuration;

/**
 * Kinds of data collected around visits; each name is a key of the DATA_COLLECTION section.
 */
public enum DataCollectionConfigType {
    VISIT_SENSOR_DATA
}
