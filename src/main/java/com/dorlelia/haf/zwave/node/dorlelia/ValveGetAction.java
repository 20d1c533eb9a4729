/*
 * First gas lock fetch step: it requests a report from the valve switch and hands that request the
 * step's callback.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.TaskChain;

final class ValveGetAction extends Task {
	final GasLock gasLock;
	
	ValveGetAction(GasLock gasLock, String id) {
		super(id);
		this.gasLock = gasLock;
	}

	@Override
	public final void run(TaskChain transaction, Callback callback) {
		this.gasLock.valveDevice.requestReport(callback);
	}
}
