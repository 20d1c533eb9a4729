package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.zwave.command.listener.Starter;

/**
 * Invoked through the strip's DeviceResetLocallyHandler. It only marks the strip ready.
 */
final class PowerStripReadyListener implements Starter {
	final PowerStrip powerStrip;

	PowerStripReadyListener(PowerStrip powerStrip) {
		this.powerStrip = powerStrip;
	}

	@Override
	public final void onStart() {
		this.powerStrip.onReady();
	}
}
