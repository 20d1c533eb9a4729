/*
 * Single-method callback invoked with one received byte per call.
 */
package com.dorlelia.haf.zwave.command.listener;

public interface ByteReceiver {

	void onReceiveByte(byte b);
}
