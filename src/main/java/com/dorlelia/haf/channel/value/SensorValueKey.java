/*
 * Single key under which a sensor's measured value arrives.
 */
package com.dorlelia.haf.channel.value;

/** What a sensor reports. */
public enum SensorValueKey {
	VALUE
}
