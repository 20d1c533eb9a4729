/*
 * Task that writes the one-byte value 20 to the ON_TIME configuration parameter, then continues
 * the chain.
 */
package com.dorlelia.haf.zwave.node.ryherd;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Configuration parameter 2: minutes the motion stays on, 20. */
final class TimeSetter extends Task {
	final Hsm100 owner;

	TimeSetter(Hsm100 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public final void run(TaskChain c, Callback next) {
		// 20 fits in a byte, so no cast is needed, unlike the 200 and 0xFF values of the other
		// setters.
		owner.configCc.setParam(ConfigParameter.ON_TIME.code, new byte[] { 20 }, next);
	}
}
