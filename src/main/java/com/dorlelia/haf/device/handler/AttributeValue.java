/*
 * Immutable pair of an attribute key and its value, which DeviceHandler.updateAttributes copies
 * into its map by key.
 */
package com.dorlelia.haf.device.handler;

/** One attribute of a device and its new value. */
public class AttributeValue {
	private final Enum<?> attribute;
	private final Object value;

	public AttributeValue(Enum<?> attribute, Object value) {
		this.attribute = attribute;
		this.value = value;
	}

	public Enum<?> getAttribute() {
		return attribute;
	}

	public Object getValue() {
		return value;
	}
}
