package com.talvato.android.quinoa.lib.configuration;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * The general sections of the sensor settings, keyed by GeneralConfigType.toString().
 */
public class SensorConfigSettings {

    @SerializedName("general_sections")
    private Map<String, GeneralConfigSection> generalSections = new HashMap<>();

    public Map<String, GeneralConfigSection> getGeneralSections() {
        return generalSections;
    }
}
