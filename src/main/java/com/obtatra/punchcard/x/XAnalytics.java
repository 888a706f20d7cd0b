/*
 * Thin static wrapper over FlurryAgent: begSession and endSession bracket a Flurry session for a
 * Context, and the two camera methods log named events inside it.
 */
package com.obtatra.punchcard.x;

import android.content.Context;

import com.flurry.android.FlurryAgent;

public class XAnalytics {
	
	public static void begSession(final Context _context) {
		FlurryAgent.onStartSession(_context, "YOUR_FLURRY_API_KEY");
	}
	
	public static void viewedCamera() {
		FlurryAgent.logEvent("ViewedCamera");
	}
	
	public static void snappedCamera() {
		FlurryAgent.logEvent("PressedCameraShutter");
	}

	public static void endSession(final Context _context) {
		FlurryAgent.onEndSession(_context);
	}

	private XAnalytics() {
		super();
	}
	
}
