/*
 * Holds the SSID and BSSID of the Wi-Fi network seen at a visit as an immutable Parcelable value,
 * so it can travel in intents and bundles. Equality, hashing and the text form all use both
 * strings, and either string may be null.
 */
package com.talvato.android.quinoa.lib.visit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Wi-Fi network seen at a visit.
 */
public class VisitWifiInfo implements Parcelable {

    private final String ssid;
    private final String bssid;

    public VisitWifiInfo(String ssid, String bssid) {
        this.ssid = ssid;
        this.bssid = bssid;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. Changing one order without the
     * other would swap ssid and bssid.
     */
    protected VisitWifiInfo(Parcel in) {
        ssid = in.readString();
        bssid = in.readString();
    }

    public static final Creator<VisitWifiInfo> CREATOR = new Creator<VisitWifiInfo>() {
        @Override
        public VisitWifiInfo createFromParcel(Parcel in) {
            return new VisitWifiInfo(in);
        }

        @Override
        public VisitWifiInfo[] newArray(int size) {
            return new VisitWifiInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0, since the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(bssid);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VisitWifiInfo that = (VisitWifiInfo) o;
        // Null-safe on both fields: two nulls count as equal, but a null and a string do not.
        return (ssid != null ? ssid.equals(that.ssid) : that.ssid == null)
                && (bssid != null ? bssid.equals(that.bssid) : that.bssid == null);
    }

    @Override
    public int hashCode() {
        // Combines the two hashes with 31, counting a null field as 0. This matches equals, so
        // equal objects get equal hashes.
        int result = ssid != null ? ssid.hashCode() : 0;
        result = 31 * result + (bssid != null ? bssid.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Each value is quoted, and a null field shows as 'null'.
        return "VisitWifiInfo{" +
                "ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                '}';
    }
}
