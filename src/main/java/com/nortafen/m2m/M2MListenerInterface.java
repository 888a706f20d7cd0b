package com.nortafen.m2m;

import org.json.JSONObject;

/**
 * Listener interface for M2M SDK events.
 */
public interface M2MListenerInterface {

    /**
     * Engagement is dismissed
     */
    void engagementDismissed();

    /**
     * Engagement is not available
     */
    void engagementNotAvailable();

    /**
     *  Engagement is showing
     */
    void engagementShowing();

    /**
     * Available Checkin Opportunities
     */
    void onAvailableOpps(JSONObject availableOpps);

    /**
     * An error occurred
     */
    void onError(JSONObject errorDetails);

    /**
     * M2M started successfully
     */
    void onStartM2MService();
}
