/*
 * Requests the node's current wake-up interval with the fixed frame 0x84, 0x05, as a
 * ReportWaitTask owned by a WakeUpCommandClass.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class WakeUpIntervalGetCommand extends ReportWaitTask {

	WakeUpIntervalGetCommand(WakeUpCommandClass owner, Callback callback) {
		super(owner, callback);
		this.owner = owner;
	}
	final WakeUpCommandClass owner;
	
	@Override
	public final Frame buildCommand() {
		// A bare two-byte request with no payload; the reply is a separate report.
		Frame tx = new Frame(2);
		tx.putByte((byte) 0x84);
		tx.putByte((byte) 0x05);
		return tx;
	}
}
