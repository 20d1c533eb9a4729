/*
 * Builds the two-byte groupings get request and waits for its report through ReportWaitTask.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class AssociationGroupingsGetCommand extends ReportWaitTask {

	AssociationGroupingsGetCommand(Association association, Callback callback) {
		super(association, callback);
		owner = association;
	}
	
	final Association owner;

	@Override
	public final Frame buildCommand() {
		// A two-byte request with no payload.
		Frame tx = new Frame(2);
		tx.putByte((byte) 0x85);
		// Sub-command 0x05; AssociationGroupingsReportCommand builds the 0x06 report of the same
		// class.
		tx.putByte((byte) 0x05);
		return tx;
	}
}
