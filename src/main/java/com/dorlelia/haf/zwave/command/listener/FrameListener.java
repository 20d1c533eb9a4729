package com.dorlelia.haf.zwave.command.listener;

import com.dorlelia.haf.zwave.command.Frame;

public interface FrameListener {

	void onPowerLevelSet(byte level, byte timeout, Frame frame);

	/**
	 * frameCount is a short, so callers holding an int must cast it.
	 */
	void onPowerLevelTestNodeSet(byte testNodeId, byte level, short frameCount, Frame frame);

	void onPowerLevelGet(Frame frame);

	void onPowerLevelTestNodeGet(Frame frame);
}
