package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.task.Action;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Transaction;

final class NextEndpointAction extends Action {
	final PowerStrip powerStrip;
	final int endNo;

	NextEndpointAction(PowerStrip powerStrip, String id, int endNo) {
		super(id);
		this.powerStrip = powerStrip;
		this.endNo = endNo;
	}

	@Override
	public final void execute(Transaction transaction, Callback callback) {
		// Endpoints are numbered from 1. With a count of 2, endpoint 1 chains to endpoint 2, and
		// endpoint 2 completes the callback.
		if (this.endNo < this.powerStrip.getEndpointCount())
			this.powerStrip.fetchEndpoint(this.endNo + 1, callback);
		else
			callback.complete();
	}
}
