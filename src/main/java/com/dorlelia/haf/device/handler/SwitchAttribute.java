/*
 * The key a switch handler's attribute map stores its OPER value under.
 */
package com.dorlelia.haf.device.handler;

/** The attributes of a switch. */
public enum SwitchAttribute {
	OPER
}
