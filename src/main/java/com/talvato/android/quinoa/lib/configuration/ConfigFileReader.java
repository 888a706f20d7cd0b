package com.talvato.android.quinoa.lib.configuration;

import com.google.gson.JsonParseException;
import com.talvato.android.quinoa.lib.GlobalGson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads a config file written as JSON.
 */
public class ConfigFileReader {

    /**
     * Returns null when the file is missing or is not a config.
     */
    public ConfigSettingsStatusResult loadFromJson(final String path) {
        final File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            return GlobalGson.INSTANCE.fromJson(reader, ConfigSettingsStatusResult.class);
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }
}
