/*
 * Sends a two-byte time offset get (class 0x4E, sub-command 11) with no parameters, as a
 * ReportWaitTask owned by a ScheduleHandler.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class TimeOffsetGetCommand extends ReportWaitTask {
	final ScheduleHandler parent;
	
	TimeOffsetGetCommand(ScheduleHandler parent0,
			Callback done) {
		super(parent0, done);
		this.parent = parent0;
	}

	@Override
	public Frame buildCommand() {
		Frame frame = new Frame(2);
		frame.putByte((byte)0x4e);
		frame.putByte((byte)11);
		return frame;
	}
}
