/*
 * Binary sensor handler for a GasLock's overheat sensor. At construction it attaches an
 * OverheatListener that writes heat events back into this handler.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.device.handler.BinarySensorHandler;

final class OverheatHandler extends BinarySensorHandler {
	GasLock master;

	public OverheatHandler(GasLock master) {
		this.master = master;
		// The listener is registered at construction, so build one handler per node.
		master.overheatSensor
				.setListener(new OverheatListener(this, master));
	}
}
