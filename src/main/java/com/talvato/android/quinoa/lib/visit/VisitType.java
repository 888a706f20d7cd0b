package com.talvato.android.quinoa.lib.visit;

/**
 * Kinds of visit: a real arrival or departure, or a fake one made for verification.
 */
public enum VisitType {
    ARRIVAL,
    DEPARTURE,
    FAKE
}
