/*
 * Holds each attribute's latest value by enum key: the node writes through updateAttributes and
 * the app reads through getAttribute.
 */
package com.dorlelia.haf.device.handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Between an app-side device and its node: the node updates the attributes, the app reads them. */
public abstract class DeviceHandler {
	private final Map<Enum<?>, Object> attributes = new HashMap<Enum<?>, Object>();

	public void updateAttributes(List<AttributeValue> values) {
		// Values are applied in list order, so a repeated key keeps its last value; keys not in
		// the list keep their old values.
		for (AttributeValue value : values)
			attributes.put(value.getAttribute(), value.getValue());
	}

	public Object getAttribute(Enum<?> attribute) {
		return attributes.get(attribute);
	}
}
