package com.talvato.android.quinoa.lib.configuration;

import com.google.gson.annotations.SerializedName;

/**
 * A config file's content: its id and the sensor settings, which may be absent.
 */
public class ConfigSettingsStatusResult {

    @SerializedName("config_id")
    private int configId;

    @SerializedName("sensor_config_settings")
    private SensorConfigSettings sensorConfigSettings;

    public int getConfigId() {
        return configId;
    }

    public SensorConfigSettings getSensorConfigSettings() {
        return sensorConfigSettings;
    }
}
