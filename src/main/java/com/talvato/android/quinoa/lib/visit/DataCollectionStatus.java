package com.talvato.android.quinoa.lib.visit;

/**
 * Whether a visit's data is collected for annotation, or skipped.
 */
public enum DataCollectionStatus {
    COLLECT,
    SKIP_ON_DEPARTURE
}
