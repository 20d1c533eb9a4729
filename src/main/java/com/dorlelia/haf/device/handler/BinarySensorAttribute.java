/*
 * The key under which a binary sensor handler stores its one attribute.
 */
package com.dorlelia.haf.device.handler;

/** The attributes of a binary sensor. */
public enum BinarySensorAttribute {
	OPER
}
