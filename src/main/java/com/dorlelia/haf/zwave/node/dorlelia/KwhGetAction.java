/*
 * Power-strip fetch step that asks one endpoint's meter for a kWh-scale report, passing the step's
 * callback to the request.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.command.MeterCommandHandler;
import com.dorlelia.haf.zwave.command.MeterUnit;

final class KwhGetAction extends Task {
	final PowerStrip powerStrip;
	final int endNo;

	KwhGetAction(PowerStrip powerStrip,String id, int endNo) {
		super(id);
		this.powerStrip = powerStrip;
		this.endNo = endNo;
	}

	/**
	 * endNo is 1-based: endpoint 1 reads index 0, and a value outside 1..2 makes ArrayList.get
	 * throw.
	 */
	@Override
	public final void run(TaskChain transaction, Callback callback) {
		((MeterCommandHandler) this.powerStrip.endpointMeters.get(this.endNo - 1))
				.requestMeterReportWithScale(MeterUnit.KWh, callback);
	}
}
