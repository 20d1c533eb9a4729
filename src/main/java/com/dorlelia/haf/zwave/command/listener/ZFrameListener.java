/*
 * Callback given a chunk byte with its Frame, or a group Frame.
 */
package com.dorlelia.haf.zwave.command.listener;

import com.dorlelia.haf.zwave.command.Frame;

public interface ZFrameListener {

	void onChunk(byte chunk, Frame frame);

	void onGroup(Frame frame);
}
