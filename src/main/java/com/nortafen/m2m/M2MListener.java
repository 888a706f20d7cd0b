/*
 * Default listener that writes SDK engagement, startup and opportunity events to the log and takes
 * no other action; onError leaves error details unused.
 */
package com.nortafen.m2m;

import com.nortafen.m2m.internal.log.Log;

import org.json.JSONObject;

/**
 * Default listener that logs SDK events.
 */
public class M2MListener implements M2MListenerInterface {
    /**
     * Used only by onAvailableOpps for its verbose log; the other callbacks log through
     * Log.PUB_INFO under a fixed "m2msdk.M2M" tag.
     */
    private static String TAG = "m2msdk." + M2MListener.class.getSimpleName();

    @Override
    public void engagementShowing() {
        Log.PUB_INFO.i("m2msdk.M2M", "Showing Engagement");
    }

    @Override
    public void engagementDismissed() {
        Log.PUB_INFO.i("m2msdk.M2M", "Dismiss Engagement");
    }

    @Override
    public void onError(JSONObject error) {

    }

    @Override
    public void engagementNotAvailable() {
        Log.PUB_INFO.i("m2msdk.M2M", "No Engagement Available");
    }

    @Override
    public void onStartM2MService() {
        Log.PUB_INFO.i("m2msdk.M2M", "M2M SDK has been initialized");
    }

    @Override
    public void onAvailableOpps(JSONObject opps) {
        // Requires a non-null opps, since toString is called on it directly.
        Log.v(TAG, "Available Checkin Oppurtunites " + opps.toString());
    }
}
