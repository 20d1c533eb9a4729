/*
 * Task that writes the one-byte value 200 to the SENSITIVITY configuration parameter and continues
 * the chain.
 */
package com.dorlelia.haf.zwave.node.ryherd;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Configuration parameter 1: motion sensitivity, 200 of 255. */
final class SensitivitySetter extends Task {
	final Hsm100 owner;

	SensitivitySetter(Hsm100 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public final void run(TaskChain c, Callback next) {
		// 200 exceeds the byte range, so the cast stores -56, which goes out as the byte 0xC8,
		// that is 200.
		owner.configCc.setParam(ConfigParameter.SENSITIVITY.code, new byte[] { (byte) 200 }, next);
	}
}
