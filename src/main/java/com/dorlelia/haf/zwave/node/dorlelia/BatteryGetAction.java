/*
 * Fetch-chain step that requests a battery report from the gas lock's battery handler, passing the
 * step's callback to that request unchanged.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.TaskChain;

final class BatteryGetAction extends Task {
	final GasLock gasLock;

	BatteryGetAction(GasLock gasLock, String id) {
		super(id);
		this.gasLock = gasLock;
	}

	@Override
	public final void run(TaskChain transaction, Callback callback) {
		this.gasLock.batteryDevice.sendBatteryGet(callback);
	}
}
