package com.dorlelia.haf.zwave.command.listener;

public interface ByteListener {

	/**
	 * Same signature as ByteEventListener.onBytePair, so one class can implement both with a
	 * single method.
	 */
	void onBytePair(byte first, byte second);
}
