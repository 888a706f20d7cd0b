/*
 * Stand-in for Flurry's FlurryAgent (com.flurry.android), an analytics service: a session runs
 * from the first onStartSession to the matching last onEndSession, and sessions and events are
 * written to the log (tag FlurryAgent) instead of being sent.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    /** The contexts that started the current session and have not ended it. */
    private static final List<Context> contexts = new ArrayList<Context>();
    private static int session;

    private FlurryAgent() {
    }

    public static synchronized void onStartSession(Context context, String apiKey) {
        if (contexts.isEmpty())
            Log.i(TAG, "session " + (++session) + " started (" + apiKey + ")");
        contexts.add(context);
    }

    public static synchronized void onEndSession(Context context) {
        if (contexts.remove(context) && contexts.isEmpty())
            Log.i(TAG, "session " + session + " ended");
    }

    public static void logEvent(String event) {
        logEvent(event, Collections.<String, String>emptyMap());
    }

    public static synchronized void logEvent(String event, Map<String, String> parameters) {
        String in = contexts.isEmpty() ? "outside a session" : "in session " + session;
        Log.i(TAG, "event " + event + " " + parameters + " " + in);
    }
}
