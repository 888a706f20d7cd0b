package com.talvato.android.quinoa.lib.configuration;

import com.talvato.android.quinoa.lib.QuinoaContext;

/**
 * The config file's values, read once when the loader is made, with defaults for what it lacks.
 */
public class ConfigLoader {

    private final ConfigSettingsStatusResult config;

    public ConfigLoader(final QuinoaContext quinoaContext, final ConfigFileReader configFileReader) {
        this.config = configFileReader.loadFromJson(ConfigDownloadService.getConfigFilePath(quinoaContext));
    }

    /**
     * 0 when there is no config.
     */
    public int getConfigId() {
        return config != null ? config.getConfigId() : 0;
    }

    public int getGeneralConfigValue(final GeneralConfigType type, final String key, final int defaultValue) {
        if (config != null && config.getSensorConfigSettings() != null) {
            final GeneralConfigSection section = config.getSensorConfigSettings().getGeneralSections().get(type.toString());
            if (section != null && section.getIntegerValue(key) != null) {
                return section.getIntegerValue(key);
            }
        }
        return defaultValue;
    }
}
