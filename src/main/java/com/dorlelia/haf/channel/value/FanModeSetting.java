/*
 * Fan modes the app can ask a thermostat for through setFanMode.
 */
package com.dorlelia.haf.channel.value;

/** A thermostat's fan mode as the app sees it. */
public enum FanModeSetting {
	AUTO, ON, CIRCULATION, OFF
}
