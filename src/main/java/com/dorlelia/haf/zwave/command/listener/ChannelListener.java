package com.dorlelia.haf.zwave.command.listener;

import com.dorlelia.haf.zwave.command.Frame;

public interface ChannelListener {

	/**
	 * onFlaggedFrame adds a boolean to the channel and Frame that the other two callbacks pass.
	 */
	void onFlaggedFrame(boolean flag, byte channel, Frame frame);

	void onByteFrame(byte channel, Frame frame);

	void onAltFrame(byte channel, Frame frame);
}
