/*
 * Builds a three-byte groupings report reply with its last byte fixed at 1, and copies the
 * request's encryption and CRC state into the reply's properties.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class AssociationGroupingsReportCommand extends CommandWaitTask {

	AssociationGroupingsReportCommand(Association association, Callback callback, Frame request) {
		super(association, callback);
		owner = association;
		// flag never varies, so every reply has the same bytes and differs only in its properties.
		flag = 0x01;
		this.request = request;
	}	
	
	final Association owner;
	final byte flag;
	final Frame request;

	@Override
	public final Frame buildCommand() {
		Frame tx = new Frame(3);
		tx.putByte((byte) 0x85);
		tx.putByte((byte) 0x06);
		tx.putByte(flag);
		// The reply is marked "plain" or "no crc" when the request lacks "encrypted" or "crc16".
		if (!request.hasProperty("encrypted"))
			tx.setProperty("plain", true);
		if (!request.hasProperty("crc16"))
			tx.setProperty("no crc", true);
		return tx;
	}
}
