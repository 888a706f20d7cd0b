/*
 * Obtains a device location fix. It reuses a recent cached GPS fix when one qualifies; otherwise
 * it listens to the GPS and network providers until a fix is accurate enough or 30 seconds pass.
 * The accepted and best-seen fixes are static, so every Locator shares them and they outlive any
 * one instance; getCurrentLocation reads the shared value. The optional found listener is called
 * from a qualifying update or from the timeout, and stop removes updates and cancels the pending
 * timeout.
 */
package com.obtatra.punchcard.x;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import jargon.x.android.DBG;

import java.util.Timer;
import java.util.TimerTask;

public class Locator {

	/**
	 * Fix exposed to callers; it can be worse than 100 m when it was the first fix seen.
	 */
	private static Location currentLocation;

	private TWGLocationListener locationListener;

	private LocationManager locationManager;

	/**
	 * Best fix seen according to isBetterLocation, whether or not it met the accuracy goal.
	 */
	private static Location currentBestLocation;

	private Timer timer = new Timer();

	private OnLocationFoundListener onLocationFoundListener;

	private static final int ONE_MINUTE = 1000 * 60;

	private static final float DESIRED_ACCURACY = 100.0f;

	private static final int TIMEOUT_INTERVAL = 1000 * 30;// 30 seconds

	private TimeoutTimerTask timeoutTask;

	public Locator (final Context context) {
		locationManager = (LocationManager)context.getSystemService (Context.LOCATION_SERVICE);
	}

	public void start() {

		Location lastKnownLocationGPS = locationManager.getLastKnownLocation (LocationManager.GPS_PROVIDER);

		// The shortcut needs a cached GPS fix under 100 m and a stored best fix whose own time is
		// under a minute old; it notifies without clearing the listener.
		if ((lastKnownLocationGPS != null) && (currentBestLocation != null) && locationInDesiredAccuracy (lastKnownLocationGPS)
				&& ((System.currentTimeMillis() - currentBestLocation.getTime()) < ONE_MINUTE)) {

			currentLocation = lastKnownLocationGPS;
			DBG.m ("LOCATION: " + new GEO (currentLocation));
			if (onLocationFoundListener != null) {
				onLocationFoundListener.locationFound();
			}
		} else {
			// Drops any earlier listener and timeout, so a repeated start leaves one set of
			// updates and one 30-second timeout.
			if (locationListener != null) {
				locationManager.removeUpdates (locationListener);
			}
			if (timeoutTask != null) {
				timeoutTask.cancel();
			}
			timeoutTask = new TimeoutTimerTask();
			timer.schedule (timeoutTask, TIMEOUT_INTERVAL);

			locationListener = new TWGLocationListener();

			if (locationManager.isProviderEnabled (LocationManager.GPS_PROVIDER)) {
				// Zero interval and distance ask for every update; a disabled provider is skipped,
				// and with both disabled only the timeout will fire.
				locationManager.requestLocationUpdates (LocationManager.GPS_PROVIDER, 0, 0, locationListener);
			}

			if (locationManager.isProviderEnabled (LocationManager.NETWORK_PROVIDER)) {
				locationManager.requestLocationUpdates (LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
			}

		}

	}

	public static Location getCurrentLocation() {
		return currentLocation;
	}

	public void stop() {
		if (locationListener != null) {
			locationManager.removeUpdates (locationListener);
		}
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
	}

	public interface OnLocationFoundListener {

		void locationFound();

	}

	class TWGLocationListener implements LocationListener {

		@Override
		public void onLocationChanged (Location location) {
			// The first accepted fix is stored without the accuracy check and without notifying; a
			// later better fix must be under 100 m to notify once, clear the listener and stop
			// updates.
			if (isBetterLocation (location, currentBestLocation)) {
				currentBestLocation = location;
				if (currentLocation == null) {
					currentLocation = currentBestLocation;
					DBG.m ("LOCATION: " + new GEO (currentLocation));
				} else {

					if (locationInDesiredAccuracy (currentBestLocation)) {
						currentLocation = currentBestLocation;
						DBG.m ("LOCATION: " + new GEO (currentLocation));
						// notify currentLocation notification
						if (onLocationFoundListener != null) {
							onLocationFoundListener.locationFound();
							onLocationFoundListener = null;
						}
						stop();
					}
				}
			}
		}

		@Override
		public void onStatusChanged (String provider, int status, Bundle extras) {}

		@Override
		public void onProviderEnabled (String provider) {}

		@Override
		public void onProviderDisabled (String provider) {}

	}

	public OnLocationFoundListener getOnLocationFoundListener() {
		return onLocationFoundListener;
	}

	public void setOnLocationFoundListener (OnLocationFoundListener onLocationFoundListener) {
		this.onLocationFoundListener = onLocationFoundListener;
	}

	/**
	 * Trace: current fix at 50 m, new fix 30 s later at 80 m from the same provider. The time gap
	 * is under a minute, and accuracyDelta 30 is less accurate but not over 200. The fix is newer
	 * and from the same provider, so true; from another provider the same fix gives false.
	 */
	protected static boolean isBetterLocation (Location location, Location currentBestLocation) {
		if (location == null) {
			return false;
		}

		if (currentBestLocation == null) {
			// A new location is always better than no location
			return true;
		}

		// Check whether the new location fix is newer or older
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > ONE_MINUTE;
		boolean isSignificantlyOlder = timeDelta < -ONE_MINUTE;
		boolean isNewer = timeDelta > 0;

		// If it's been more than one minute since the current location, use the new location
		if (isSignificantlyNewer) {
			return true;
			// If the new location is more than one minute older, it must be worse
		} else if (isSignificantlyOlder) {
			return false;
		}

		// Check whether the new location fix is more or less accurate
		int accuracyDelta = (int)(location.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;

		// Check if the old and new location are from the same provider
		boolean isFromSameProvider = isSameProvider (location.getProvider(), currentBestLocation.getProvider());

		// Determine location quality using a combination of timeliness and accuracy
		if (isMoreAccurate) {
			return true;
		} else if (isNewer && !isLessAccurate) {
			return true;
		} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
			return true;
		}
		return false;
	}

	/** Checks whether two providers are the same */
	private static boolean isSameProvider (String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals (provider2);
	}

	/**
	 * A fix of exactly 100 m does not count.
	 */
	private static boolean locationInDesiredAccuracy (Location location) {

		if (location.getAccuracy() < DESIRED_ACCURACY) {
			return true;
		}
		return false;

	}

	private class TimeoutTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread and notifies whether or not any fix arrived, so
			// getCurrentLocation may still be null then.
			if (onLocationFoundListener != null) {
				onLocationFoundListener.locationFound();
			}
			stop();
		}

	}

}
