/*
 * Setup task that writes the single byte 100 to the LIGTH_THRES configuration parameter. It passes
 * `next`, so the chain continues when the write's callback completes.
 */
package com.dorlelia.haf.zwave.node.ryherd;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

final class LightThresholdSetter extends Task {
	final Hsm100 owner;

	LightThresholdSetter(Hsm100 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public final void run(TaskChain c, Callback next) {

		owner.configCc.setParam(ConfigParameter.LIGTH_THRES.code,
				new byte[] { 100 },
				next);
	}
}
