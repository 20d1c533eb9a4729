/*
 * Maps the cloud's device type string to a constant, with UNKNOWN as the fallback.
 */
package com.dorlelia.bagon.model;

import java.util.Locale;

/** A device's "type" as the cloud names it. */
public enum DeviceType {
    PRIZM, SWITCH, DIMMER, DOORLOCK, SENSOR, METER, IPCAM, THERMOSTAT, UNKNOWN;

    public static DeviceType fromString(String s) {
        try {
            // Locale.US keeps case mapping independent of the phone's language, so "ipcam" gives
            // IPCAM. Unknown names throw IllegalArgumentException and null throws
            // NullPointerException; both are RuntimeExceptions and give UNKNOWN.
            return valueOf(s.toUpperCase(Locale.US));
        } catch (RuntimeException e) {
            return UNKNOWN;
        }
    }
}
