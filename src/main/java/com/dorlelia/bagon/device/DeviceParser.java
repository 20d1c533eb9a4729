/*
 * Static factory with a private constructor. Every JSON object becomes a Device, whatever it
 * describes.
 */
package com.dorlelia.bagon.device;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds a device from the cloud's JSON. */
public final class DeviceParser {
    private DeviceParser() {
    }

    public static HubDevice parse(JSONObject json) throws JSONException {
        return new Device(json);
    }
}
