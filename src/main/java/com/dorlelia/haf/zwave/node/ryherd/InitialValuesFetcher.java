/*
 * Setup task that delegates to the same fetchDevices call as the wake-up fetcher, so both read
 * identically.
 */
package com.dorlelia.haf.zwave.node.ryherd;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** At setup: reads the three sensors and the battery. */
final class InitialValuesFetcher extends Task {
	final Hsm100 owner;

	InitialValuesFetcher(Hsm100 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public final void run(TaskChain c, Callback next) {
		// Only the owner's fetchDevices moves the chain on, through next.
		owner.fetchDevices(next);
	}
}
