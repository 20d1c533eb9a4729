/*
 * Namespace for the shared ON/OFF State enum; the private constructor keeps it from being
 * instantiated.
 */
package com.dorlelia.haf.channel.value;

/** An on/off value. */
public final class OnOffValue {
	public enum State {
		ON, OFF
	}

	private OnOffValue() {
	}
}
