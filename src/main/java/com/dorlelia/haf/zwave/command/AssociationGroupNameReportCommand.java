/*
 * Builds the group name report from the given bytes, with a flags byte fixed at 1 and a one-byte
 * length ahead of the name.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class AssociationGroupNameReportCommand extends CommandWaitTask {

	AssociationGroupNameReportCommand(AssociationGroupInfoHandler handler, Callback callback, byte[] associationGroup, Frame request) {
		super(handler, callback);
		owner = handler;
		data = associationGroup;
		// Flags is always 1; the array passed as associationGroup is stored as data and sent as
		// the name.
		flags = 0x01;
		this.request = request;
	}	
	
	final AssociationGroupInfoHandler owner;
	final byte[] data;
	final byte flags;
	final Frame request;

	@Override
	public final Frame buildCommand() {
		// Four header bytes plus the data. The length is written as one byte, so data should stay
		// within 255 bytes.
		Frame tx = new Frame(data.length + 4);
		// For a 5-byte name the frame is 9 bytes: 0x59, 0x02, 1, 5, then the name.
		tx.putByte(AssociationGroupInfoHandler.COMMAND_CLASS_ID);
		tx.putByte(AssociationGroupInfoHandler.CMD_GROUP_NAME_REPORT);
		tx.putByte(flags);
		tx.putByte((byte) data.length);
		tx.putBytes(data);
		// The reply is marked "plain" or "no crc" when the request lacks "encrypted" or "crc16".
		if (!request.hasProperty("encrypted"))
			tx.setProperty("plain", true);
		if (!request.hasProperty("crc16"))
			tx.setProperty("no crc", true);
		return tx;
	}
}
