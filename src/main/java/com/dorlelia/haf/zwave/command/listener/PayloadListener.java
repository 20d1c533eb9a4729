/*
 * Callback for incoming frames, given as a Frame, raw bytes or both, plus two group get requests.
 */
package com.dorlelia.haf.zwave.command.listener;

import com.dorlelia.haf.zwave.command.Frame;

public interface PayloadListener {

	void onPayload(Frame frame);

	void onRawPayload(byte[] data);

	void onRawFrame(byte[] raw, Frame frame);

	void onGroupingsGet(Frame frame);

	void onSpecificGroupGet(Frame frame);
}
