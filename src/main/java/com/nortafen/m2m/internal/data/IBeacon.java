package com.nortafen.m2m.internal.data;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * An iBeacon: proximity UUID, major and minor.
 */
public class IBeacon implements Serializable {
    private static final long serialVersionUID = 1L;

    public String proximityUuid;
    public int major;
    public int minor;

    /**
     * The JSON fields of a beacon, each applying its text value.
     */
    public enum Field {
        proximity_uuid {
            public void apply(String value, IBeacon beacon) {
                beacon.proximityUuid = value;
            }
        },
        major {
            public void apply(String value, IBeacon beacon) {
                beacon.major = Integer.parseInt(value);
            }
        },
        minor {
            public void apply(String value, IBeacon beacon) {
                beacon.minor = Integer.parseInt(value);
            }
        };

        public abstract void apply(String value, IBeacon beacon);
    }

    /**
     * The iBeacon of a BLE advertisement: Apple's manufacturer data 0x4C 0x00, then 0x02 0x15, the
     * UUID, major and minor. Null for any other advertisement.
     */
    public static IBeacon fromScanData(byte[] data) {
        for (int i = 0; i + 25 <= data.length; i++) {
            if (data[i] == 0x4C && data[i + 1] == 0 && data[i + 2] == 0x02 && data[i + 3] == 0x15) {
                ByteBuffer bytes = ByteBuffer.wrap(data, i + 4, 20);
                IBeacon beacon = new IBeacon();
                beacon.proximityUuid = new UUID(bytes.getLong(), bytes.getLong()).toString();
                beacon.major = bytes.getShort() & 0xFFFF;
                beacon.minor = bytes.getShort() & 0xFFFF;
                return beacon;
            }
        }
        return null;
    }
}
