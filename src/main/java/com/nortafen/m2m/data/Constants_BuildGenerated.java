/*
 * Build-time settings: an environment label, release and build numbers, a build timestamp, two API
 * host names, the URL scheme, the request paths and debug switches. All are static final
 * primitives or strings initialised with literals, so they are compile-time constants that Java
 * copies into any class that reads them.
 */
package com.nortafen.m2m.data;

public class Constants_BuildGenerated {
	public static final String ENV = "PROD";
	public static final String RELSNO = "239";
	public static final int BUILDNO = 78;
	public static final long buildTime = 1473719930274L;
	public static final String API_HOST = "api.m2m-sdk.example";
	public static final String API_HOST_FOR_X509VERIFIER = "verifier.m2m-sdk.example";
	
	/**
	 * The scheme carries its "://" separator and each path starts with "/", so plain concatenation
	 * forms a URL, e.g. API_SCHEME + API_HOST + DEVICE_INIT_PATH.
	 */
	public static final String API_SCHEME = "https://";
	public static final String LOCATION_NOTIFY_PATH = "/location/notify";
	public static final String IBEACON_NOTIFY_PATH = "/i-beacon/notify";
	public static final String LOCATION_NOTIFYEXIT_PATH = "/location/notify-exit";
	public static final String IBEACON_NOTIFYEXIT_PATH = "/i-beacon/notify-exit";
	public static final String IBEACON_NOTIFYWILD_PATH = "/i-beacon/notify-wild";
	public static final String LOCATION_LOG_PATH = "/location/log";
	public static final String GEOFENCE_GETLOCATIONS_PATH = "/location/loc";
	public static final String GEOFENCE_LOGGING_REACTIONS_PATH = "/location/debug";
	public static final String CHECKIN_PATH = "/advertiser/checkin";
	public static final String PUBLISHER_INIT_PATH = "/publisher/init";
	public static final String DEVICE_INIT_PATH = "/device/init";
	public static final String QA_STATE_CHANGE_PATH = "/qa/state-change";
	public static final String DEVICELOG_ENTRY_PATH = "/device-log/entry";
	public static final String ADVERTISER_DECISION_PATH = "/advertiser/decision";
	public static final String CHECKIN_LOCATIONS_AVAILABLE_PATH = "/location/check-in-available";

	public static final boolean API_SECURE = true;

	/**
	 * Every debug switch is false; as compile-time constants, code inside if blocks guarded by
	 * them can be left out when compiled.
	 */
	public static final boolean DEBUG_LOGGING = false;
	public static final boolean DEBUG_BT = false;
	public static final boolean DEBUG_GEO = false;
	public static final boolean DEBUG_NOTIFS = false;
	public static final boolean DEBUG_NETWORK = false;
}
