package com.dorlelia.haf.zwave.command.listener;

public interface ByteSink {

	/**
	 * Both values are signed bytes; mask with 0xFF for the unsigned range.
	 */
	void onSinkPair(byte value1, byte value2);
}
