package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.zwave.command.listener.Starter;

/**
 * Invoked through the node's DeviceResetLocallyHandler. It only marks the gas lock ready.
 */
final class GasLockReadyListener implements Starter {
	final GasLock gasLock;
	
	GasLockReadyListener(GasLock gasLock){
		this.gasLock = gasLock;
	}
	
	@Override
	public final void onStart() {
		this.gasLock.onReady();
	}
}
