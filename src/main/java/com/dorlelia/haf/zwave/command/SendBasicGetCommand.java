/*
 * Task that builds the two-byte Basic Get request, command class 0x20 then subcommand 0x02; the
 * handler sets the awaited report and sends it.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class SendBasicGetCommand extends ReportWaitTask {

	SendBasicGetCommand(BasicCommandHandler command, Callback callback) {
		super(command, callback);
		owner = command;
	}	
	
	final BasicCommandHandler owner;
	
	@Override
	public final Frame buildCommand() {
		Frame tx = new Frame(2);
		tx.putByte((byte) BasicCommandHandler.COMMAND_CLASS_ID);
		tx.putByte((byte) BasicCommandHandler.CMD_BASIC_GET);
		return tx;
	}
}
