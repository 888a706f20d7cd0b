/*
 * Finds a device location that ObtatraImpl attaches to ad requests, kept in static fields so that
 * getBestLocation needs no instance. start reuses a fresh, accurate GPS fix when it can. Otherwise
 * it listens on the enabled providers and schedules a 30-second timeout that stops updates.
 * bestLocation takes the first reading accepted by isBetterLocation, and after that only an
 * accepted reading under 100 m, which also ends the updates.
 */
package com.pelreto.obtatra.android.sdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

final class Locator {
	/**
	 * One minute. It is both the freshness limit in start and the much-newer/much-older threshold
	 * in isBetterLocation.
	 */
	private static final int MAX_AGE_MS = 1000 * 60 * 1;
	private static final int TIMEOUT_MS = 1000 * 30;
	private static final float ACCURACY_LIMIT_M = 100f;
	private static Location lastLocation;
	private static Location bestLocation;
	private LocationManager locationManager;
	private LocationUpdateListener listener; 
	private TimeoutTask timeoutTask;
	private Callback callback;
	private Timer timer = new Timer();
	
	interface Callback {
	  void onFinished();
  }
	
	static Location getBestLocation() {
    return bestLocation;
  }
	
	private void setCallback(Callback callback) {
	  this.callback = callback;
  }

	/** Determines whether one Location reading is better than the current Location fix
	  * @param location  The new Location that you want to evaluate
	  * @param currentBestLocation  The current Location fix, to which you want to compare the new one
	  */
	protected static boolean isBetterLocation(Location location, Location currentBestLocation) {
	    if (location == null) {
	        return false;
	    } else if (currentBestLocation == null) {
	        return true;
	    }

	    // Time deltas are in milliseconds. A reading 90 s newer than the current one wins
	    // regardless of accuracy, and one 90 s older always loses.
	    boolean isMuchNewer = (location.getTime() - currentBestLocation.getTime()) > MAX_AGE_MS;
	    boolean isMuchOlder = (location.getTime() - currentBestLocation.getTime()) < -MAX_AGE_MS;
	    boolean isNewer = (location.getTime() - currentBestLocation.getTime()) > 0;
	    
	    if (isMuchNewer) {
	        return true;
	    } else if (isMuchOlder) {
	        return false;
	    }
	    
	    // Check whether the new location fix is more or less accurate
	    int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
      boolean isLessAccurate = accuracyDelta > 0;
      boolean isMoreAccurate = accuracyDelta < 0;
      boolean isSignificantlyLessAccurate = accuracyDelta > 200;
      // Check if the old and new location are from the same provider
      boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

      // Within a minute either way, a more accurate reading wins. A newer reading also wins if it
      // is no less accurate, or if it is at most 200 m worse and comes from the same provider. For
      // example, newer, same provider and 150 m worse gives true, while 250 m worse gives false.
      if (isMoreAccurate) {
          return true;
      } else if (isNewer && isLessAccurate == false) {
          return true;
      } else if (isNewer && isSignificantlyLessAccurate == false && isFromSameProvider) {
          return true;
      }
      return false;
	}

	private static boolean isSameProvider(String provider1, String provider2) {
	    // Two null providers count as the same provider.
	    if (provider1 == null) {
	      return provider2 == null;
	    }
	    return provider1.equals(provider2);
	}
	
	private static boolean isAccurate(Location location) {
	  // The check is strict, so a reading that reports exactly 100 m is not accurate.
	  return location.getAccuracy() < ACCURACY_LIMIT_M;
	}
	
  final void start(Context context) {
    Log.d("DBG", "Locator.start");
  	try {
  	  this.locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
  	  Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
  	  // The last GPS fix is reused only when it is accurate and lastLocation, an earlier listener
  	  // reading, is under a minute old. On the first start lastLocation is null, so updates are
  	  // always requested.
  	  if (location != null && lastLocation != null && isAccurate(location) 
  	      && System.currentTimeMillis() - lastLocation.getTime() < MAX_AGE_MS) {
  	    bestLocation = location;
  	    Log.d("DBG", "LOCATION: " + new GEO(bestLocation));
  	  } else {
  	    // Drops any listener and timeout left from a previous start, so that repeated starts do
  	    // not stack registrations or timers.
  	    if (listener != null) {
  	      locationManager.removeUpdates(listener);
  	    }
  	    if (timeoutTask != null) {
  	      timeoutTask.cancel();
  	    }
      	timeoutTask = new TimeoutTask();
      	timer.schedule(timeoutTask, TIMEOUT_MS);
      	listener = new LocationUpdateListener();
    	  if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
    	    // Zero minimum time and distance ask for every update. Disabled providers are skipped,
    	    // so with both off only the timeout runs.
    	    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
    	  }
    	  if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
    	    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
    	  }
  	  }
  	} catch (Exception e) {
  	  // Exceptions such as a SecurityException from a missing location permission are logged, not
  	  // thrown to the caller.
  	  ErrorLogger.log(e);
  	}
  }
  
  final void stop() {
    stopUpdates();
    Log.d("DBG", "Locator.stop");
  }
  
  final void stopUpdates() {
    try {
      if (listener != null) {
        locationManager.removeUpdates(listener);
      }
      if (timeoutTask != null) {
        timeoutTask.cancel();
        timeoutTask = null;
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }
  
  final class LocationUpdateListener implements LocationListener {
  	private Locator locator = Locator.this;
  	@Override
    public final void onLocationChanged(Location location) {
  	  // Readings are compared with lastLocation, not bestLocation, so lastLocation follows the
  	  // best reading seen whatever its accuracy.
  	  if (isBetterLocation(location, lastLocation)) {
  	    lastLocation = location;
    	  if (bestLocation == null) {
    	    bestLocation = lastLocation;
    	    Log.d("DBG", "LOCATION: " + new GEO(bestLocation));
    	  } else if (isAccurate(lastLocation)) {
    	    bestLocation = lastLocation;
    	    Log.d("DBG", "LOCATION: " + new GEO(bestLocation));
    	    if (locator.callback != null) {
    	      locator.callback = null; // discard callback
    	    }
    	    locator.stopUpdates();
    	  }
  	  }
    }
  
    @Override
    public final void onProviderDisabled(String provider) {}
  
    @Override
    public final void onProviderEnabled(String provider) {}
  
    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {}
  }

	private final class TimeoutTask extends TimerTask {
		private Locator locator = Locator.this;
		
		@Override
		public final void run() {
      // Runs on the Timer's own thread after TIMEOUT_MS unless cancelled. It ends the search with
      // whatever bestLocation holds.
      locator.stopUpdates();
    }
  }
}
