package com.dorlelia.haf.zwave.command.listener;

import com.dorlelia.haf.zwave.command.Frame;

public interface FrameListener {

	void onFramePair(byte code, byte msg, Frame frame);

	/**
	 * extra is a short, so callers holding an int must cast it.
	 */
	void onFrameShort(byte code, byte msg, short extra, Frame frame);

	void onPowerLevelGet(Frame frame);

	void onPowerLevelTestNodeGet(Frame frame);
}
