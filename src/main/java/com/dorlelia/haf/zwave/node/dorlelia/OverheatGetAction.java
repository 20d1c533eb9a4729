package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.command.NotificationType;

/**
 * Fetch step that uses sendNotificationReport for Heat. Setup uses requestNotificationStatus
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
		this.gasLock.overheatSensor.sendNotificationReport(
				NotificationType.Heat, callback);
	}
}
