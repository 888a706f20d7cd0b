/*
 * Static helpers for converting between dp and pixels and for rejecting null arguments across the
 * SDK.
 */
package com.pelreto.obtatra.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

final class DisplayUtils {
  private DisplayUtils() {}
	
	/**
	 * Scales by densityDpi over the 160 dpi baseline. For example, 15 dp at 320 dpi gives 2.0 × 15
	 * = 30 px. The result is a float and callers decide how to round it.
	 */
	static float dpToPx(Context context, float dp) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    float logicalDensity = metrics.densityDpi;
    float density = logicalDensity / DisplayMetrics.DENSITY_DEFAULT;
    return density * dp;
  }
	
	@SuppressWarnings("unused")
  private static void logMetrics(Activity context) {
	  DisplayMetrics metrics = new DisplayMetrics();
	  @SuppressWarnings("deprecation")
    Display display = context.getWindowManager().getDefaultDisplay();
    display.getMetrics(metrics);
    Log.d("DBG", "DM.size: " + metrics.widthPixels + "x" + metrics.heightPixels);
    Log.d("DBG", "DM.density " + metrics.density);
    Log.d("DBG", "DM.densityDpi " + metrics.densityDpi);
    Log.d("DBG", "DM.scaledDensity " + metrics.scaledDensity);
    Log.d("DBG", "DM.xdpi" + metrics.xdpi);
    Log.d("DBG", "DM..ydpi " + metrics.ydpi);
	}
	
  /**
   * This is the SDK's null guard. It throws IllegalArgumentException, not NullPointerException, so
   * callers that catch it should expect that type.
   */
  static void checkNotNull(Object object) throws IllegalArgumentException {
    if (object == null) throw new IllegalArgumentException();
  }

	private static float pxToDp(Context context, float px) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    float logicalDensity = metrics.densityDpi;
    float density = logicalDensity / DisplayMetrics.DENSITY_DEFAULT;
    return px / density;
  }
}
