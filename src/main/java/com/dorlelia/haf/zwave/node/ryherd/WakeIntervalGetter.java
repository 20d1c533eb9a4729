/*
 * Task that requests the wake-up interval capabilities from the owner's wake-up command class
 * before the interval is set.
 */
package com.dorlelia.haf.zwave.node.ryherd;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Asks for the wake-up interval capabilities; onRegion fits the interval to them. */
final class WakeIntervalGetter extends Task {
	final Hsm100 owner;

	WakeIntervalGetter(Hsm100 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public final void run(TaskChain c, Callback next) {
		// Must run before the interval setter, which sends the owner's wakeIntervalUnits.
		owner.wakeUpCc.requestIntervalCapabilities(next);
	}
}
