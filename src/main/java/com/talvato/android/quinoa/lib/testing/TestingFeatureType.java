package com.talvato.android.quinoa.lib.testing;

/**
 * The testing features; passed to ConfigDownloadService as a serializable extra.
 */
public enum TestingFeatureType {
    DATA_COLLECTION
}
