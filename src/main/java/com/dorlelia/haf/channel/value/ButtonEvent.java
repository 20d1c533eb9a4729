/*
 * Button events; a press is the only kind defined.
 */
package com.dorlelia.haf.channel.value;

/** What happened to a button. */
public enum ButtonEvent {
	PRESS
}
