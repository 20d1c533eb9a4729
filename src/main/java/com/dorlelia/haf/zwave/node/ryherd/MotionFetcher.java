/*
 * Task that sends a General sensor get through the owner's motion command class, then continues
 * the chain through next.
 */
package com.dorlelia.haf.zwave.node.ryherd;

import com.dorlelia.haf.zwave.command.SensorType;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Asks end point 1 for its motion value. */
final class MotionFetcher extends Task {
	final Hsm100 owner;

	MotionFetcher(Hsm100 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public final void run(TaskChain c, Callback next) {
		// Same call shape as the other fetchers; only the command class and sensor type differ.
		owner.motionCc.sendScaledSensorGet(SensorType.General, 0, next);
	}
}
