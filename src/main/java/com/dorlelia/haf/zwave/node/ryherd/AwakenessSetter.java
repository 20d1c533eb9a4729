/*
 * A setup step for Hsm100 that writes STAY_AWAKE through configCc and hands next on, so the chain
 * continues when the set completes.
 */
package com.dorlelia.haf.zwave.node.ryherd;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Configuration parameter 5: the node does not stay awake (0). */
final class AwakenessSetter extends Task {
	final Hsm100 owner;

	AwakenessSetter(Hsm100 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public final void run(TaskChain c, Callback next) {
		// The parameter value is a single byte.
		owner.configCc.setParam(ConfigParameter.STAY_AWAKE.code, new byte[] { 0 }, next);
	}
}
