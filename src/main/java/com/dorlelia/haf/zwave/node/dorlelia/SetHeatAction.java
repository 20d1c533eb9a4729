package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.command.NotificationType;

/**
 * Setup step that has the overheat handler turn the node's Heat notifications on (Notification
 * Set) and passes the action's callback through.
 */
final class SetHeatAction extends Task {
	final GasLock gasLock;

	SetHeatAction(GasLock gasLock, String id) {
		super(id);
		this.gasLock = gasLock;
	}

	@Override
	public final void run(TaskChain transaction, Callback callback) {
		this.gasLock.overheatSensor.sendNotificationSet(
				NotificationType.Heat, callback);
	}
}
