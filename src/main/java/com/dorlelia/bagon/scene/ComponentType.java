/*
 * Message type names; toString gives the wire value, such as "electric_meter".
 */
package com.dorlelia.bagon.scene;

/**
 * The "type" of a scene component message.
 */
public enum ComponentType {
	COMPONENT("component"),
	ELECTRIC_METER("electric_meter");

	private final String name;

	ComponentType(final String name) {
		this.name = name;
	}

	@Override
	public final String toString() {
		return name;
	}
}
