/*
 * Power-strip fetch step that asks one endpoint's meter for a W-scale report, passing the step's
 * callback; it runs after the kWh step.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.command.MeterCommandHandler;
import com.dorlelia.haf.zwave.command.MeterUnit;

final class WattGetAction extends Task {
	final PowerStrip powerStrip;
	final int endNo;

	WattGetAction(PowerStrip powerStrip, String id, int endNo) {
		super(id);
		this.powerStrip = powerStrip;
		this.endNo = endNo;
	}

	/**
	 * endNo is 1-based, so endpoint n reads index n - 1 of endpointMeters.
	 */
	@Override
	public final void run(TaskChain transaction, Callback callback) {
		((MeterCommandHandler) this.powerStrip.endpointMeters.get(this.endNo - 1))
				.requestMeterReportWithScale(MeterUnit.W, callback);
	}
}
