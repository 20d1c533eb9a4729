/*
 * The keys a multilevel handler's attribute map uses: OPER and LEVEL.
 */
package com.dorlelia.haf.device.handler;

/** The attributes of a multilevel device. */
public enum MultilevelAttribute {
	OPER, LEVEL
}
