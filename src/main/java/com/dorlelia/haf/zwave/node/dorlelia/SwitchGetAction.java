/*
 * Power-strip fetch step that requests a binary switch report from one endpoint, passing the
 * step's callback to the request; it runs first in each endpoint chain.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.command.BinarySwitch;

final class  SwitchGetAction extends Task {
	final PowerStrip powerStrip;
	final int endNo;

	 SwitchGetAction(PowerStrip powerStrip, String id, int endNo) {
		super(id);
		this.powerStrip = powerStrip;
		this.endNo = endNo;
	}

	@Override
	public final void run(TaskChain transaction, Callback callback) {
		((BinarySwitch) this.powerStrip.endpointSwitches.get(this.endNo - 1))
				.requestReport(callback);
	}
}
