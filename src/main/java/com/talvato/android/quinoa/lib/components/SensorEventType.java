package com.talvato.android.quinoa.lib.components;

/**
 * Event types; the value is written as the event_type of each event.
 */
public enum SensorEventType {
    ERROR("error"),
    FUSED_LOCATION("fused_location"),
    DEVICE_IDLE_MODE_DOZE("device_idle_mode_doze"),
    DEVICE_IDLE_MODE_WAKEUP("device_idle_mode_wakeup"),
    VISIT("visit");

    private final String value;

    SensorEventType(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
