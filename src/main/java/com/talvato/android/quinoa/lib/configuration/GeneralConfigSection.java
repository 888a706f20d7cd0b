package com.talvato.android.quinoa.lib.configuration;

import java.util.HashMap;

/**
 * One section of settings, as the names and values of a JSON object. The getters give null when
 * the value is missing or of another kind.
 */
public class GeneralConfigSection extends HashMap<String, Object> {

    public Boolean getBooleanValue(final String key) {
        final Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : null;
    }

    public Integer getIntegerValue(final String key) {
        final Object value = get(key);
        return value instanceof Number ? ((Number) value).intValue() : null;
    }
}
