/*
 * Immutable latitude/longitude pair built from raw values, an Android Location, or a "lat,lng"
 * string. toString writes that same comma form, so its output parses back through the string
 * constructor. A null Location or an unparsable string leaves zeros; if only the second part
 * fails, latitude keeps its parsed value.
 */
package com.obtatra.punchcard.x;

import android.location.Location;

import jargon.x.android.DBG;

public class GEO {
	
	public final double latitude;
	public final double longitude;
	
	public GEO (final double latitude, final double longitude) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	public GEO (final Location location) {
		super();
		double latitude = 0;
		double longitude = 0;
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	public GEO (final String geo) {
		super();
		double latitude = 0;
		double longitude = 0;
		try {
			final String[] g = geo.split (",");
			latitude = Double.parseDouble (g[0]);
			longitude = Double.parseDouble (g[1]);
		} catch (Exception x) {
			DBG.m (x);
		}
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	@Override
	public String toString() {
		return latitude + "," + longitude;
	}

}
