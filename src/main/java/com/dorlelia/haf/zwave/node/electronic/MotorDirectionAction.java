/*
 * Asks configHandler for parameter 1 with the chain's callback, so the setup chain waits until
 * that request completes or fails.
 */
package com.dorlelia.haf.zwave.node.electronic;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Setup step: reads the motor's configuration (parameter 1, its direction). */
final class MotorDirectionAction extends Task {
	final ABMHZv2 node;

	MotorDirectionAction(ABMHZv2 node, String name) {
		super(name);
		this.node = node;
	}

	@Override
	public void run(TaskChain chain, Callback callback) {
		node.configHandler.getParam((byte) 1, callback);
	}
}
