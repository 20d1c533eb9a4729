/*
 * Single key under which an alarm's on/off change arrives.
 */
package com.dorlelia.haf.channel.value;

/** What an alarm sensor reports. */
public enum AlarmValueKey {
	OPER
}
