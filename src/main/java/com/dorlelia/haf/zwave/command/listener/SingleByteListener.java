/*
 * Single-method callback through which a caller passes exactly one byte.
 */
package com.dorlelia.haf.zwave.command.listener;

public interface SingleByteListener {

	void onSingleByte(byte b);
}
