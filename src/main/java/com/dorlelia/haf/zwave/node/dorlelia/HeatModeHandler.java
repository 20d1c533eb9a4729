package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.device.handler.BinarySensorHandler;

final class HeatModeHandler extends BinarySensorHandler {
	GasLock master;

	public HeatModeHandler(GasLock master) {
		this.master = master;
		// The listener is registered at construction, so build one handler per node.
		master.overheatSensor
				.setListener(new HeatModeListener(this, master));
	}
}
