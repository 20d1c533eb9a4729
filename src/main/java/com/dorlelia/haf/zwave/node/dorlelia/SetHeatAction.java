package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.task.Action;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Transaction;
import com.dorlelia.haf.zwave.command.NotificationType;

/**
 * Setup step that asks the overheat handler for the Heat notification status and passes the
 * action's callback through.
 */
final class SetHeatAction extends Action {
	final GasLock gasLock;

	SetHeatAction(GasLock gasLock, String id) {
		super(id);
		this.gasLock = gasLock;
	}

	@Override
	public final void execute(Transaction transaction, Callback callback) {
		this.gasLock.overheatSensor.requestNotificationStatus(
				NotificationType.Heat, callback);
	}
}
