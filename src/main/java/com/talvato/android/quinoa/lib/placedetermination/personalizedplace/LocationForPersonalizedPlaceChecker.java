package com.talvato.android.quinoa.lib.placedetermination.personalizedplace;

/**
 * Checks locations against the user's own places, handed to DataCollectionManager; nothing calls
 * one.
 */
public class LocationForPersonalizedPlaceChecker {
}
