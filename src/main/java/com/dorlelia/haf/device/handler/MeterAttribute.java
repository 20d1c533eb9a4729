/*
 * The keys a meter handler stores its readings under: KWH and W.
 */
package com.dorlelia.haf.device.handler;

/** The attributes of a meter. */
public enum MeterAttribute {
	KWH, W
}
