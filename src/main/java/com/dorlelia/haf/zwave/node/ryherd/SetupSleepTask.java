/*
 * Final setup task: sends No More Information through the owner's wake-up command class, then
 * continues the chain.
 */
package com.dorlelia.haf.zwave.node.ryherd;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Lets the node sleep once set up. */
final class SetupSleepTask extends Task {
	final Hsm100 owner;

	SetupSleepTask(Hsm100 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public final void run(TaskChain c, Callback next) {
		owner.wakeUpCc.sendNoMoreInformation(next);
	}
}
