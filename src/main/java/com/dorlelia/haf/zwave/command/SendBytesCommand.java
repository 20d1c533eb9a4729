package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class SendBytesCommand extends CommandWaitTask {

	SendBytesCommand(Association association, Callback callback, byte[] data, byte command) {
		super(association, callback);
		owner = association;
		this.data = data;
		subCommand = command;
	}	
	
	final Association owner;
	final byte[] data;
	final byte subCommand;

	@Override
	public final Frame buildCommand() {
		// Three header bytes plus the payload; an empty payload gives a 3-byte frame, and data
		// must not be null.
		Frame tx = new Frame(data.length + 3);
		tx.putByte((byte) 0x85);
		tx.putByte((byte) 0x04);
		tx.putByte(subCommand);
		if (data.length > 0)
			tx.putBytes(data);
		return tx;
	}
}
