/*
 * Builds an association report reply from the caller's payload after three fixed header bytes. It
 * carries the request's encryption and CRC state into the reply's properties.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class AssociationReportCommand extends CommandWaitTask {

	AssociationReportCommand(Association association, Callback callback, byte[] data, Frame request) {
		super(association, callback);
		owner = association;
		this.data = data;
		// Both flag bytes are fixed at 1 and the fifth byte at 0, so only data varies between
		// replies.
		flagA = 0x01;
		flagB = 0x01;
		this.request = request;
	}	
	
	final Association owner;
	final byte[] data;
	final byte flagA;
	final byte flagB;
	final Frame request;

	@Override
	public final Frame buildCommand() {
		// data may be null, which gives a 5-byte frame; otherwise 5 plus the payload length.
		int l = data != null ? data.length + 5 : 5;
		Frame tx = new Frame(l);
		tx.putByte((byte) 0x85);
		tx.putByte((byte) 0x03);
		tx.putByte(flagA);
		tx.putByte(flagB);
		tx.putByte((byte) 0);
		// For data {2, 3} the frame is 0x85, 0x03, 1, 1, 0, 2, 3.
		if (data != null) {
			tx.putBytes(data);
		}
		// "plain" and "no crc" follow the absence of "encrypted" and "crc16" on the request.
		if (!request.hasProperty("encrypted"))
			tx.setProperty("plain", true);
		if (!request.hasProperty("crc16"))
			tx.setProperty("no crc", true);
		return tx;
	}
}
