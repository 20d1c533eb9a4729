/*
 * Immutable key/value pair of strings, set once in the constructor and only read afterwards.
 */
package com.dorlelia.bagon.device;

/** One configuration parameter of a device. */
public class ConfigParam {
    private final String key;
    private final String value;

    public ConfigParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
