package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.task.Action;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Transaction;

/**
 * Fetch step that requests the valve switch report. The reply reaches ValveStateListener.
 */
final class ValveGetAction extends Action {
	final GasLock gasLock;
	
	ValveGetAction(GasLock gasLock, String id) {
		super(id);
		this.gasLock = gasLock;
	}

	@Override
	public final void execute(Transaction transaction, Callback callback) {
		this.gasLock.valveDevice.requestReport(callback);
	}
}
