package com.talvato.android.quinoa.lib.visit;

/**
 * How a visit or location pull came about.
 */
public enum DetectType {
    VERIFICATION
}
