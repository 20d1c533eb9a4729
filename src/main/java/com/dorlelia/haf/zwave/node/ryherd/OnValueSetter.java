/*
 * Task that writes the one-byte value 0xFF to the ON_VALUE configuration parameter, then continues
 * the chain.
 */
package com.dorlelia.haf.zwave.node.ryherd;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Configuration parameter 6: the Basic value sent on motion, 0xFF. */
final class OnValueSetter extends Task {
	final Hsm100 owner;

	OnValueSetter(Hsm100 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public final void run(TaskChain c, Callback next) {
		// As in the LED setter, (byte) 0xFF is stored as -1 but sent as the byte 0xFF.
		owner.configCc.setParam(ConfigParameter.ON_VALUE.code, new byte[] { (byte) 0xFF }, next);
	}
}
