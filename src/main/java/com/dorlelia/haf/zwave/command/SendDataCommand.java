package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class SendDataCommand extends CommandWaitTask {

	SendDataCommand(Association association, Callback callback, byte[] data, byte command) {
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
		// Three header bytes plus the payload, so an empty array gives a 3-byte frame; data must
		// not be null.
		Frame tx = new Frame(data.length + 3);
		tx.putByte((byte) 0x85);
		tx.putByte((byte) 0x01);
		tx.putByte((byte) subCommand);
		if (data.length > 0)
			tx.putBytes(data);
		return tx;
	}
}
