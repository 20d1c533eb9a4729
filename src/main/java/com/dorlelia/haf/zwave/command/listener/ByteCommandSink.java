/*
 * Callback that receives either two bytes or four bytes per call, depending on the method.
 */
package com.dorlelia.haf.zwave.command.listener;

public interface ByteCommandSink {

	void onPair(byte code, byte msg);

	void onQuad(byte option, byte level1, byte level2, byte level3);
}
