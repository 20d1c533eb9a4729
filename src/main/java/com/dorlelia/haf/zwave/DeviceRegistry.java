package com.dorlelia.haf.zwave;

import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.ZwaveNode;

/** The vendor node classes, chosen by manufacturer, product type and product id. */
public final class DeviceRegistry {
	private DeviceRegistry() {
	}

	public static boolean isKnown(int manufacturer, int type, int id) {
		return false;
	}

	/** The vendor node for the ids, or null when no vendor class supports them. */
	public static ZwaveNode createNode(byte nodeId, Driver driver, Network network, Controller controller,
			int manufacturer, int type, int id) {
		return null;
	}
}
