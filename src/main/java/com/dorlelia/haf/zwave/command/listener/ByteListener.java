package com.dorlelia.haf.zwave.command.listener;

public interface ByteListener {

	/**
	 * Association report: the group and the most nodes it can hold, the same pair that
	 * ByteSink.onSinkPair passes for a multi channel association report.
	 */
	void onBytePair(byte first, byte second);
}
