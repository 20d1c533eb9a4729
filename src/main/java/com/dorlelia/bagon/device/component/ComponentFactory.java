package com.dorlelia.bagon.device.component;

import org.json.JSONObject;

/** Builds a component of the kind its "type" names. */
public final class ComponentFactory {
    private ComponentFactory() {
    }

    public static Component create(JSONObject json) {
        return new Component(json);
    }
}
