/*
 * Task that sends the owner's wakeIntervalUnits as the new wake-up interval, so the interval
 * getter must run first.
 */
package com.dorlelia.haf.zwave.node.ryherd;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Sets the fitted wake-up interval, reports to the stick. */
final class WakeIntervalSetter extends Task {
	final Hsm100 owner;

	WakeIntervalSetter(Hsm100 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public final void run(TaskChain c, Callback next) {
		// The value is read when the task runs, not when it is built.
		owner.wakeUpCc.setInterval(owner.wakeIntervalUnits, next);
	}
}
