/*
 * Holds one visit: optional coordinates and accuracy, wifi info, arrival, departure and event
 * times, a visit type, correlation ids and a detection type. The constructor used decides the
 * type. One with a departure time makes a DEPARTURE visit. One without it makes an ARRIVAL visit
 * and stores EMPTY_DATE as the departure, which getLocation checks to pick the location time.
 * Parcel reading and writing must keep the same field order. equals and hashCode cover every
 * field, including the mutable visit type.
 */
package com.talvato.android.quinoa.lib.visit;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.util.Date;

public class Visit implements Parcelable {
    /**
     * Epoch zero marks a missing departure time; getLocation compares against it with equals, not
     * by identity.
     */
    public static final Date EMPTY_DATE = new Date(0);

    private final long id;
    /**
     * Boxed so each can be null; hasLocationData needs latitude, longitude and accuracy all set
     * before a Location is built.
     */
    private final Double latitude;
    private final Double longitude;
    private final Float accuracy;
    private final VisitWifiInfo wifiInfo;

    private final Date arrivalDate;
    private final Date departureDate;
    private final Date eventDate;

    /**
     * The only non-final field; setVisitType changes it, and that changes the results of equals
     * and hashCode.
     */
    private VisitType visitType;
    private final String correlationId;
    private final String parentCorrelationId;
    private final DetectType detectType;

    /**
     * Departure form: the type is always DEPARTURE. A departure time of 0 still gives a Date equal
     * to EMPTY_DATE, so getLocation would then use the arrival time.
     */
    public Visit(long id, Double latitude, Double longitude, Float accuracy, VisitWifiInfo wifiInfo,
                 long arrivalDate, long departureDate, long eventDate,
                 String correlationId, String parentCorrelationId, DetectType detectType) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.wifiInfo = wifiInfo;

        this.arrivalDate = new Date(arrivalDate);
        this.departureDate = new Date(departureDate);
        this.eventDate = new Date(eventDate);

        this.visitType = VisitType.DEPARTURE;
        this.correlationId = correlationId;
        this.parentCorrelationId = parentCorrelationId;

        this.detectType = detectType;
    }

    /**
     * Arrival form: no departure time is taken, so the departure becomes EMPTY_DATE and the type
     * is ARRIVAL.
     */
    public Visit(long id, Double latitude, Double longitude, Float accuracy, VisitWifiInfo wifiInfo,
                 long arrivalDate, long eventDate,
                 String correlationId, String parentCorrelationId, DetectType detectType) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.wifiInfo = wifiInfo;

        this.arrivalDate = new Date(arrivalDate);
        this.departureDate = EMPTY_DATE;
        this.eventDate = new Date(eventDate);

        this.visitType = VisitType.ARRIVAL;
        this.correlationId = correlationId;
        this.parentCorrelationId = parentCorrelationId;

        this.detectType = detectType;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The boxed numbers go through
     * readSerializable so nulls survive the trip. The enums are rebuilt by name with valueOf.
     */
    public Visit(Parcel in) {
        this.id = in.readLong();
        this.latitude = (Double)in.readSerializable();
        this.longitude = (Double)in.readSerializable();
        this.accuracy = (Float)in.readSerializable();
        this.wifiInfo = in.readParcelable(VisitWifiInfo.class.getClassLoader());
        // Dates travel as millisecond longs, so an EMPTY_DATE departure comes back as an equal
        // Date(0).
        this.arrivalDate = new Date(in.readLong());
        this.departureDate = new Date(in.readLong());
        this.eventDate = new Date(in.readLong());
        this.visitType = VisitType.valueOf(in.readString());
        this.correlationId = in.readString();
        this.parentCorrelationId = in.readString();
        this.detectType = DetectType.valueOf(in.readString());
    }

    public long getId() {
        return id;
    }

    public Float getAccuracy() {
        return accuracy;
    }

    public Date getArrivalDate() {
        return arrivalDate;
    }

    public Date getDepartureDate() {
        return departureDate;
    }

    public Date getEventDate() {
        return eventDate;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public VisitType getVisitType() {
        return visitType;
    }

    public void setVisitType(VisitType visitType) {
        this.visitType = visitType;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public String getParentCorrelationId() {
        return parentCorrelationId;
    }

    public DetectType getDetectType() {
        return detectType;
    }

    public VisitWifiInfo getWifiInfo() {
        return wifiInfo;
    }

    public boolean hasLocationData() {
        return latitude != null && longitude != null && accuracy != null;
    }

    /**
     * Returns null when any of latitude, longitude or accuracy is missing.
     */
    @Nullable
    public Location getLocation() {
        Location location = null;

        if (hasLocationData()) {
            location = new Location("visit");

            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setAccuracy(accuracy);

            // The departure time wins when present. Arrival 1000 and departure 5000 gives time
            // 5000; arrival 1000 with EMPTY_DATE gives 1000.
            if (!departureDate.equals(EMPTY_DATE)) {
                location.setTime(departureDate.getTime());
            } else {
                location.setTime(arrivalDate.getTime());
            }
        }

        return location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * visitType and detectType are written with name(), so both must be non-null here; the Parcel
     * constructor reads them back with valueOf.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.id);
        parcel.writeSerializable(this.latitude);
        parcel.writeSerializable(this.longitude);
        parcel.writeSerializable(this.accuracy);
        parcel.writeParcelable(this.wifiInfo, flags);
        parcel.writeLong(this.arrivalDate.getTime());
        parcel.writeLong(this.departureDate.getTime());
        parcel.writeLong(this.eventDate.getTime());
        parcel.writeString(this.visitType.name());
        parcel.writeString(this.correlationId);
        parcel.writeString(this.parentCorrelationId);
        parcel.writeString(this.detectType.name());
    }

    /**
     * Parcelable needs this static CREATOR to rebuild a Visit and arrays of it from a Parcel.
     */
    public static final Parcelable.Creator<Visit> CREATOR = new Parcelable.Creator<Visit>() {
        public Visit createFromParcel(Parcel in) {
            return new Visit(in);
        }

        public Visit[] newArray(int size) {
            return new Visit[size];
        }
    };

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves; for id
        // 0x0000000100000001 the two halves are both 1 and cancel to 0.
        int result = (int) (id ^ (id >>> 32));
        // Each field is mixed in with the usual 31 multiplier. A null field adds 0, which matches
        // equals treating two nulls as equal.
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + (accuracy != null ? accuracy.hashCode() : 0);
        result = 31 * result + (wifiInfo != null ? wifiInfo.hashCode() : 0);
        result = 31 * result + (arrivalDate != null ? arrivalDate.hashCode() : 0);
        result = 31 * result + (departureDate != null ? departureDate.hashCode() : 0);
        result = 31 * result + (eventDate != null ? eventDate.hashCode() : 0);
        result = 31 * result + (visitType != null ? visitType.hashCode() : 0);
        result = 31 * result + (correlationId != null ? correlationId.hashCode() : 0);
        result = 31 * result + (parentCorrelationId != null ? parentCorrelationId.hashCode() : 0);
        result = 31 * result + (detectType != null ? detectType.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (this == o) {
            result = true;
        } else if (o != null && getClass() == o.getClass()) {
            Visit visit = (Visit) o;
            // Enums are compared with ==; every other object field uses a null-aware equals.
            result = id == visit.id
                    && (latitude != null ? latitude.equals(visit.latitude) : visit.latitude == null)
                    && (longitude != null ? longitude.equals(visit.longitude) : visit.longitude == null)
                    && (accuracy != null ? accuracy.equals(visit.accuracy) : visit.accuracy == null)
                    && (wifiInfo != null ? wifiInfo.equals(visit.wifiInfo) : visit.wifiInfo == null)
                    && (arrivalDate != null ? arrivalDate.equals(visit.arrivalDate) : visit.arrivalDate == null)
                    && (departureDate != null ? departureDate.equals(visit.departureDate) : visit.departureDate == null)
                    && (eventDate != null ? eventDate.equals(visit.eventDate) : visit.eventDate == null)
                    && visitType == visit.visitType
                    && (correlationId != null ? correlationId.equals(visit.correlationId) : visit.correlationId == null)
                    && (parentCorrelationId != null ? parentCorrelationId.equals(visit.parentCorrelationId) : visit.parentCorrelationId == null)
                    && detectType == visit.detectType;
        }

        return result;
    }

    @Override
    public String toString() {
        // Only the two correlation ids are shown in quotes.
        return "Visit{" +
                "id=" + id +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", accuracy=" + accuracy +
                ", wifiInfo=" + wifiInfo +
                ", arrivalDate=" + arrivalDate +
                ", departureDate=" + departureDate +
                ", eventDate=" + eventDate +
                ", visitType=" + visitType +
                ", correlationId='" + correlationId + '\'' +
                ", parentCorrelationId='" + parentCorrelationId + '\'' +
                ", detectType=" + detectType +
                '}';
    }
}
