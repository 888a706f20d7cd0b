package com.obtatra.punchcard.x;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.nortafen.m2m.M2MBeaconMonitor;

import jargon.x.android.DBG;

/**
 * The app's Application. The user token and the first-run flag live in shared preferences, so
 * both last across restarts.
 */
public class PCApplication extends Application {

	private static final String PREFERENCES = "PCApplication";
	private static final String USERTOKEN = "usertoken";
	private static final String FIRSTRUN = "firstrun";

	private static PCApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		EventHandler.instance.open();
		M2MBeaconMonitor.init(this, "YOUR_M2M_PUBLISHER_ID");
	}

	/**
	 * Null when nobody is logged in.
	 */
	public static String getUserToken() {
		return preferences().getString(USERTOKEN, null);
	}

	/**
	 * Null clears the token, which logs the user out.
	 */
	public static void setUserToken(final String _usertoken) {
		preferences().edit().putString(USERTOKEN, _usertoken).commit();
	}

	/**
	 * True until setFirstRun(false).
	 */
	public static boolean isFirstRun() {
		return preferences().getBoolean(FIRSTRUN, true);
	}

	public static void setFirstRun(final boolean _firstrun) {
		preferences().edit().putBoolean(FIRSTRUN, _firstrun).commit();
	}

	/**
	 * The app's version name, or "" if the package can't be read.
	 */
	public static String getPackageInfo() {
		String packageinfo = "";
		try {
			final PackageInfo info = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
			packageinfo = info.versionName;
		} catch (Exception x) {
			DBG.m(x);
		}
		return packageinfo;
	}

	private static SharedPreferences preferences() {
		return instance.getSharedPreferences(PREFERENCES, MODE_PRIVATE);
	}

}
