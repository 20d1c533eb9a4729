package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.task.Action;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Transaction;

/**
 * Fetch step that sends a battery get. It completes through the callback given to sendBatteryGet.
 */
final class BatteryGetAction extends Action {
	final GasLock gasLock;

	BatteryGetAction(GasLock gasLock, String id) {
		super(id);
		this.gasLock = gasLock;
	}

	@Override
	public final void execute(Transaction transaction, Callback callback) {
		this.gasLock.batteryDevice.sendBatteryGet(callback);
	}
}
