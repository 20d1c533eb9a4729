/*
 * Task that asks the owner's luminance command class for a luminance reading and continues the
 * chain through next.
 */
package com.dorlelia.haf.zwave.node.ryherd;

import com.dorlelia.haf.zwave.command.SensorType;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Asks end point 2 for its luminance (percent). */
final class LuminanceFetcher extends Task {
	final Hsm100 owner;

	LuminanceFetcher(Hsm100 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public final void run(TaskChain c, Callback next) {
		// The 0 is the second argument of sendScaledSensorGet; next is handed over so the chain
		// continues after the get.
		owner.luminanceCc.sendScaledSensorGet(SensorType.Luminance, 0, next);
	}
}
