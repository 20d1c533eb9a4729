/*
 * Thermostat modes the app can choose through setMode.
 */
package com.dorlelia.haf.channel.value;

/** A thermostat's mode as the app sees it. */
public enum ModeSetting {
	OFF, HEAT, COOL, AUTO
}
