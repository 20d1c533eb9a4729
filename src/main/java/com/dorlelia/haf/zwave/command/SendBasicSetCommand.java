/*
 * Task that builds the three-byte Basic Set request: class 0x20, subcommand 0x01, then the stored
 * value.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class SendBasicSetCommand extends CommandWaitTask {

	SendBasicSetCommand(BasicCommandHandler handler, Callback callback) {
		super(handler, callback);
		owner = handler;
	}	
	
	final BasicCommandHandler owner;

	@Override
	public final Frame buildCommand() {
		// The property must hold a Byte; if it is unset, unboxing throws NullPointerException.
		byte value = (byte) getProperty("value");
		Frame tx = new Frame(3);
		tx.putByte((byte) BasicCommandHandler.COMMAND_CLASS_ID);
		tx.putByte((byte) BasicCommandHandler.CMD_BASIC_SET);
		tx.putByte(value);
		return tx;
	}
}
