/*
 * Static helpers that copy a card's fields into controller keys, turn bytes into lowercase hex,
 * report whether any location provider is on, and build a cached user-agent string. setPUNCHCARD
 * and isLocationEnabled pass exceptions to DBG.m, and the latter then returns false.
 */
package com.obtatra.punchcard.x;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

import java.util.Locale;

public class XUtil {

	private static String userAgent = null;

	public static void setPUNCHCARD(XCard punchcard) {
		try {
			// Sends the fields under keys 20 to 28, strings and floats by type; if one request
			// throws, the remaining ones are skipped.
			Controller.instance.requestSTRING(20, punchcard.id);
			Controller.instance.requestSTRING(21, punchcard.getURL());
			Controller.instance.requestSTRING(22, punchcard.getDetails());
			Controller.instance.requestFLOAT(23, punchcard.getLatitude());
			Controller.instance.requestFLOAT(24, punchcard.getLongitude());
			Controller.instance.requestSTRING(25, punchcard.getName());
			Controller.instance.requestSTRING(26, punchcard.getStreet());
			Controller.instance.requestSTRING(27, punchcard.getCity());
			Controller.instance.requestSTRING(28, punchcard.getState());
		} catch(Exception x) {
			DBG.m(x);
		}
	}

	public static String convertToHex(byte[] data) {
		StringBuilder buffer = new StringBuilder();
		int i = 0;
		while((data != null) && (i < data.length)) {
			// The mask after >>> makes negative bytes work: (byte)0xF0 widens to -16, >>>4 then
			// &0x0F gives 15, so the byte prints "f0". Null or empty input gives "".
			int halfbyte = (data[i] >>> 4) & 0x0F;
			int two_halfs = 0;
			// high nibble first, then low nibble
			do {
				if ((0 <= halfbyte) && (halfbyte <= 9))
					buffer.append((char) ('0' + halfbyte));
				else
					buffer.append((char) ('a' + (halfbyte - 10)));
				halfbyte = data[i] & 0x0F;
			} while(two_halfs++ < 1);
			i++;
		}
		return buffer.toString();
	}

	public static boolean isLocationEnabled(Context context) {
		boolean islocationenabled = false;
		try {
			// Any exception, such as a null service, leaves the result false.
			LocationManager locationmanager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			boolean gpsenabled = locationmanager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean networkenabled = locationmanager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (gpsenabled || networkenabled) 
				islocationenabled = true;			
			else
				islocationenabled = false;
		} catch(Exception x) {
			DBG.m(x);
		}
		return islocationenabled;		
	}
	
	public static String userAgent() {
		if (userAgent == null) {
			String appversion = PCApplication.getPackageInfo();
			int platformversion = Build.VERSION.SDK_INT;
			String manufacturer = Build.MANUFACTURER;
			String device = Build.DEVICE;
			// The language comes from the default Locale, but the country is always "_US", so
			// French gives "fr_US".
			String locale = Locale.getDefault().getLanguage()+"_US";
			userAgent = "Punchcard "+appversion+"(ANDROID; API: "+platformversion+"; "+locale+") Device "+manufacturer+" "+device;			
		}
		return userAgent;
	}
	
	private XUtil() {	}

}
