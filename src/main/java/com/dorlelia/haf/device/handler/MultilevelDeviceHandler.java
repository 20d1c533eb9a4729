/*
 * Turns the app's level and on/off calls into a single onLevelSet call for the node.
 */
package com.dorlelia.haf.device.handler;

import com.dorlelia.haf.device.handler.state.OnOffState;

/** A multilevel device (dimmer, motor, curtain): the app sets its level or turns it on or off. */
public abstract class MultilevelDeviceHandler extends DeviceHandler {
	/**
	 * Any level is sent with state ON, even 0.
	 */
	public void setLevel(int level) {
		onLevelSet(OnOffState.ON, level);
	}

	public void setState(OnOffState state) {
		// ON maps to 0xFF and OFF maps to 0, so setState(OFF) sends (OFF, 0).
		onLevelSet(state, state == OnOffState.ON ? 0xFF : 0);
	}

	/** The node is told the new level (0xFF: on at its last level). */
	public abstract void onLevelSet(OnOffState state, int level);
}
