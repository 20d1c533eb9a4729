/*
 * The sink the driver hands frames to when no request claims them.
 */
package com.dorlelia.haf.zwave;

/** Receives the serial frames that no request is waiting for (e.g. ApplicationCommandHandler). */
public interface Callback {
	void onMessage(SerialMessage message);
}
