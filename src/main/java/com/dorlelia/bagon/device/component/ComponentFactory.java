/*
 * Picks the component class from the JSON's "type" string, matched exactly and case-sensitively.
 * Any other or missing type gives a plain Component with none of the switch, dimmer or lock
 * methods.
 */
package com.dorlelia.bagon.device.component;

import org.json.JSONObject;

/** Builds a component of the kind its "type" names. */
public final class ComponentFactory {
    private ComponentFactory() {
    }

    public static Component create(JSONObject json) {
        switch (json.optString("type")) {
            case "switch":
                return new SwitchPart(json);
            case "dimmer":
                return new DimmerPart(json);
            case "doorlock":
                return new DoorLockPart(json);
            case "ipcam":
            case "direct_cam":
                return new CameraPart(json);
            default:
                return new Component(json);
        }
    }
}
