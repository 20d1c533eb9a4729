/*
 * Task that sends a Temperature sensor get through the owner's temperature command class and
 * continues the chain through next.
 */
package com.dorlelia.haf.zwave.node.ryherd;

import com.dorlelia.haf.zwave.command.SensorType;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Asks end point 3 for its temperature. */
final class TemperatureFetcher extends Task {
	final Hsm100 owner;

	TemperatureFetcher(Hsm100 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public final void run(TaskChain c, Callback next) {
		// Same call shape as the motion and luminance fetchers; only the command class and sensor
		// type differ.
		owner.temperatureCc.sendScaledSensorGet(SensorType.Temperature, 0, next);
	}
}
