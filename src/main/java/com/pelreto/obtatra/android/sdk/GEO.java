package com.pelreto.obtatra.android.sdk;

import android.location.Location;

/**
 * Geolocation information.
 */
public class GEO {

    /** Latitude. */
   public final double latitude;
   
    /** Longitude */
   public final double longitude;
   
    /**
     * Creates a location instance.
     * @param lat latitude.
     * @param lon longitude.
     */
   public GEO(double lat, double lon) {
        this.latitude = lat;
        this.longitude = lon;
    }
    
   public GEO(Location loc) {
       // A null Location yields 0.0, 0.0.
       double latitude = 0;
       double longitude = 0;
       if (loc != null) {
           latitude = loc.getLatitude();
           longitude = loc.getLongitude();
       }
        this.latitude = latitude;
        this.longitude = longitude;
    }
    
    /**
     * Creates a location instance using a "lat,lon" string.
     * @param latLon valid representation of this location "lat,lon".
     * @throws IllegalArgumentException if representation is not valid.
     */
   public GEO(String latLon) throws IllegalArgumentException {
        double lat;
        double lon;
        try {
            // Splits on the first comma; extra parts are ignored. "12.5, -3" gives 12.5 and -3.0,
            // since parseDouble trims spaces. Null input, a missing part or a bad number all
            // become IllegalArgumentException.
            String[] components = latLon.split(",");
            lat = Double.parseDouble(components[0]);
            lon = Double.parseDouble(components[1]);
        } catch(Exception e) {
            throw new IllegalArgumentException();
        }
        this.latitude = lat;
        this.longitude = lon;
    }

    /**
     * Creates a copy of the provided geolocation. 
     *
     * @param geo the Geographical Information to be copied.
     * @return an instance that is a copy of the provided Geographical Information.
     * @throws IllegalArgumentException if the parameter is <code>null</code>.
     */
   public static GEO copy(GEO geo) throws IllegalArgumentException {
        if(geo == null) {
            throw new IllegalArgumentException();
        }
        // Doubles are copied by value.
        return new GEO(geo.latitude, geo.longitude);
    }
   
   @Override
	public String toString() {
	    // e.g. "<12.5,-3.0>".
	    StringBuffer buf = new StringBuffer(24);
	    buf.append("<");
	    buf.append(this.latitude);
	    buf.append(",");
	    buf.append(this.longitude);
	    buf.append(">");
	    return buf.toString();
	}
}
