/*
 * Gas lock fetch step that queries the overheat handler for the Heat notification state, passing
 * the step's callback to the request.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.command.NotificationType;

/**
 * Fetch step that uses sendNotificationGet for Heat. Setup uses sendNotificationSet
 * instead.
 */
final class OverheatGetAction extends Task {
	final GasLock gasLock;

	OverheatGetAction(GasLock gasLock, String id) {
		super(id);
		this.gasLock = gasLock;
	}

	@Override
	public final void run(TaskChain transaction, Callback callback) {
		// Runs second in onFetch, after the valve query.
		this.gasLock.overheatSensor.sendNotificationGet(
				NotificationType.Heat, callback);
	}
}
