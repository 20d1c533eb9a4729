/*
 * Last step of each endpoint's fetch chain: it starts the next endpoint's chain with this step's
 * callback, or completes the callback after the final endpoint.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.TaskChain;

final class NextEndpointAction extends Task {
	final PowerStrip powerStrip;
	final int endNo;

	NextEndpointAction(PowerStrip powerStrip, String id, int endNo) {
		super(id);
		this.powerStrip = powerStrip;
		this.endNo = endNo;
	}

	@Override
	public final void run(TaskChain transaction, Callback callback) {
		// With 2 channels, endNo 1 starts endpoint 2 and endNo 2 completes.
		if (this.endNo < this.powerStrip.getChannelCount())
			this.powerStrip.fetchEndpoint(this.endNo + 1, callback);
		else
			callback.complete();
	}
}
