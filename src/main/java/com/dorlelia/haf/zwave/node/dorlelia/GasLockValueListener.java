/*
 * Battery listener for the gas lock: each reported battery level is stored in the node's battery
 * status through setLevel.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.zwave.command.listener.ByteSender;

final class GasLockValueListener implements ByteSender {
	final GasLock gasLock;
	
	GasLockValueListener(GasLock gasLock){
		this.gasLock = gasLock;
	}
	
	@Override
	public final void onBatteryLevel(byte level) {
		this.gasLock.getBatteryStatus().setLevel(level);
	}
}
