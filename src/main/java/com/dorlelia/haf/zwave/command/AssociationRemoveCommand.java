/*
 * Builds an association remove frame: the group, then the caller's payload bytes unchanged.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class AssociationRemoveCommand extends CommandWaitTask {

	AssociationRemoveCommand(Association association, Callback callback, byte[] data, byte group) {
		super(association, callback);
		owner = association;
		this.data = data;
		this.group = group;
	}	
	
	final Association owner;
	final byte[] data;
	final byte group;

	@Override
	public final Frame buildCommand() {
		// Three header bytes plus the payload; an empty payload gives a 3-byte frame, and data
		// must not be null.
		Frame tx = new Frame(data.length + 3);
		tx.putByte((byte) 0x85);
		// Same layout as AssociationSetCommand, with sub-command 0x04 instead of 0x01.
		tx.putByte((byte) 0x04);
		tx.putByte(group);
		if (data.length > 0)
			tx.putBytes(data);
		return tx;
	}
}
