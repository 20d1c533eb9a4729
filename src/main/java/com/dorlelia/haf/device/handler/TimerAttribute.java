/*
 * The single key, VALUE, under which a timer handler stores its reading.
 */
package com.dorlelia.haf.device.handler;

/** The attributes of a timer (seconds left). */
public enum TimerAttribute {
	VALUE
}
