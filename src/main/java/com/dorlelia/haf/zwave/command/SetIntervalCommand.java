/*
 * Task that builds a six-byte frame: two fixed leading bytes, the "interval" property as a 24-bit
 * big-endian value, and a final byte 1.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class SetIntervalCommand extends CommandWaitTask {

	SetIntervalCommand(WakeUpCommandClass owner, Callback listener) {
		super(owner, listener);
		this.owner = owner;
	}
	
	final WakeUpCommandClass owner;

	@Override
	public final Frame buildCommand() {
		int interval = (Integer) getProperty("interval");
		Frame tx = new Frame(6);
		tx.putByte((byte) 0x84);
		tx.putByte((byte) 0x04);
		// Only the low 24 bits are sent; for example, 3600 (0x000E10) gives 00 0E 10.
		tx.putByte((byte) (interval >> 16));
		tx.putByte((byte) (interval >> 8 & 0xFF));
		tx.putByte((byte) (interval & 0xFF));
		tx.putByte((byte) 1);
		return tx;
	}
}
