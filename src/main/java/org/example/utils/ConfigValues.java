/*
 * Holds string settings in an in-memory HashMap; setValue overwrites any earlier value for the
 * same key and getValue returns null for unknown keys.
 */
package org.example.utils;

import java.util.HashMap;
import java.util.Map;

public class ConfigValues {

    private Map<String, String> configValues;

    public ConfigValues() {
        configValues = new HashMap<>();
    }

    public void setValue(String key, String value) {
        configValues.put(key, value);
    }

    public String getValue(String key) {
        return configValues.get(key);
    }
}
