/*
 * A step that sends a Battery Get through Hsm100's batteryCc with the chain's callback.
 */
package com.dorlelia.haf.zwave.node.ryherd;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Asks for the battery level. */
final class BatteryFetcher extends Task {
	final Hsm100 owner;

	BatteryFetcher(Hsm100 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public final void run(TaskChain c, Callback next) {
		// No null check here, so batteryCc must be set before this step runs.
		owner.batteryCc.sendBatteryGet(next);
	}
}
