/*
 * Two-valued state that MultilevelDeviceHandler maps to the levels 0xFF and 0.
 */
package com.dorlelia.haf.device.handler.state;

/** An on/off attribute's value. */
public enum OnOffState {
	ON, OFF
}
