/*
 * Single-method callback that receives one byte per call from its caller.
 */
package com.dorlelia.haf.zwave.command.listener;

public interface ByteAcceptor {

	void acceptByte(byte b);
}
