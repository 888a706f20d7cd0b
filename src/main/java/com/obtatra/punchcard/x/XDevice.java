/*
 * Device record sent by XAPI.pitchRegisterDevice: the given id, the fixed type "android" and the
 * SDK level as text.
 */
package com.obtatra.punchcard.x;

import android.os.Build;

public class XDevice {

	public final String id;
	public final String type;
	public final String version;
	
	public XDevice(final String _id) {
		super();
		id = _id;
		type = "android";
		version = Integer.toString(Build.VERSION.SDK_INT);
	}
	
}
