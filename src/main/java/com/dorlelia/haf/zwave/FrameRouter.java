/*
 * Keeps nodes by unsigned node id and hands each ApplicationCommandHandler frame's command bytes
 * to the node named by its source byte.
 */
package com.dorlelia.haf.zwave;

import android.util.SparseArray;

import com.dorlelia.haf.zwave.command.Frame;
import com.dorlelia.haf.zwave.node.ZwaveNode;

/**
 * The driver's sink for unsolicited frames: an ApplicationCommandHandler (0x04) frame
 * [status, source, length, command...] goes to the handlers of its source node.
 */
public class FrameRouter implements Callback {
	private final SparseArray<ZwaveNode> nodes = new SparseArray<ZwaveNode>();

	public void add(ZwaveNode node) {
		// Masking stores node 200, whose byte is -56, under key 200; a later node with the same id
		// replaces the earlier one.
		nodes.put(node.getNodeId() & 0xff, node);
	}

	public ZwaveNode get(byte nodeId) {
		return nodes.get(nodeId & 0xff);
	}

	@Override
	public void onMessage(SerialMessage message) {
		byte[] data = message.getData();
		if (message.getFunctionId() != 0x04 || data.length < 6)
			return;
		ZwaveNode node = get(data[3]);
		// The declared length is capped by the bytes present: declared 8 with 10 data bytes gives
		// min(8, 5) = 5, and under 2 bytes nothing is passed on.
		int length = Math.min(data[4] & 0xff, data.length - 5);
		if (node != null && length >= 2)
			node.handleCommand(new Frame(data, 5, length));
	}
}
