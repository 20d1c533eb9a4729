/*
 * Valve handler for the gas lock; the constructor hooks ValveStateListener to the valve switch,
 * and setState sends commands to it.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import android.os.Handler;

import com.dorlelia.haf.device.handler.SwitchDeviceHandler;
import com.dorlelia.haf.device.handler.state.OnOffState;
import com.dorlelia.haf.task.Callback;

final class ValveHandler extends SwitchDeviceHandler {
	GasLock gasLock;

	public ValveHandler(GasLock master) {
		this.gasLock = master;
		master.valveDevice.setListener(new ValveStateListener(this, gasLock));
	}

	@Override
	public final void setState(OnOffState state) {
		// Only OFF sends a command, closing the valve; ON sends nothing here.
		if (state == OnOffState.OFF) {
			gasLock.valveDevice.setOn(false, new Callback(
					new Handler(), "close valve", null));
		}
	}
}
