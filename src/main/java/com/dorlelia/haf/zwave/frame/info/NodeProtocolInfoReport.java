/*
 * Parses one node's protocol info answer into the listening and FLIRS flags and the generic and
 * specific device types. Callers read these through the getters once onSuccess has run.
 */
package com.dorlelia.haf.zwave.frame.info;

import com.dorlelia.haf.zwave.FrameType;
import com.dorlelia.haf.zwave.frame.ReportBase;

/** ZW_GetNodeProtocolInfo (0x41) response: [capability, security, reserved, basic, generic, specific]. */
public class NodeProtocolInfoReport extends ReportBase {
	private boolean listening;
	private boolean flirs;
	private byte genericType;
	private byte specificType;

	public NodeProtocolInfoReport(Object context) {
		super(context);
		prepare();
		setFunctionId((byte) 0x41);
	}

	@Override
	public final void onFrame(byte[] data, FrameType type) {
		// A frame that is too short, or has a zero generic type, ends the exchange as failed and
		// leaves the earlier field values in place.
		if (data.length < 8 || data[6] == 0) {
			fail();
			return;
		}
		listening = (data[2] & 0x80) != 0;
		// sensor 250 ms / 1000 ms wake-up beam: a frequently listening node
		flirs = (data[3] & 0x60) != 0;
		genericType = data[6];
		specificType = data[7];
		accept(type);
	}

	public final boolean isListening() {
		return listening;
	}

	public final boolean isFlirs() {
		return flirs;
	}

	public final byte getGenericType() {
		return genericType;
	}

	public final byte getSpecificType() {
		return specificType;
	}
}
