/*
 * Logs the default display's pixel size and density through DBG. The readings are kept in the
 * shared static displaymetrics, where other code can read them after survey has run. Any failure
 * is logged rather than thrown.
 */
package com.obtatra.punchcard.x;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import jargon.x.android.DBG;

public class Diagnostics {
	
	public static final DisplayMetrics displaymetrics = new DisplayMetrics();

	public static void survey(final Context context) {
		try {
			final WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			final Display display = windowmanager.getDefaultDisplay();
			// Fills the shared object in place, so each call replaces the previous readings.
			display.getMetrics(displaymetrics);
			final int screenwidth = displaymetrics.widthPixels;
			final int screenheight = displaymetrics.heightPixels;
			final float density = displaymetrics.density;
			final int densitydpi = displaymetrics.densityDpi;
			DBG.m("DEVICE: "+screenwidth+"x"+screenheight+" "+density+" "+densitydpi+"dpi ");
		}
		catch (Exception x) {
DBG.m(x);
		}
	}
	
	private Diagnostics() {
	}
}
