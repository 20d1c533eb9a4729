/*
 * A Hue light that serializes itself to JSON for registration.
 */
package com.dorlelia.bagon.service;

import org.json.JSONObject;

/** A Hue light to register with the hub. */
public interface HueLight {
    JSONObject toJson();
}
