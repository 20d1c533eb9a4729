/*
 * Picks the node class for a device. createNode tries the vendor classes in a fixed order and
 * returns the first whose isSupported accepts the manufacturer, product type and product id, so a
 * triple claimed by two classes goes to the earlier one. fromRecord reads those ids and the node
 * id from a saved JSON record, tries createNode, and otherwise switches on the record's generic
 * type. isKnown repeats the same vendor tests, so a new vendor class has to be added to both
 * lists.
 */
package com.dorlelia.haf.zwave;

import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.UnknownNode;
import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.node.dorlelia.GasLock;
import com.dorlelia.haf.zwave.node.dorlelia.PowerStrip;
import com.dorlelia.haf.zwave.node.electronic.ABMHZv2;
import com.dorlelia.haf.zwave.node.ryherd.Hsm100;
import com.dorlelia.haf.zwave.node.tronico.TronicoCurtain;
import com.dorlelia.haf.zwave.node.generic.GenericDoorLock;
import com.dorlelia.haf.zwave.node.generic.GenericMultilevelSensor;
import com.dorlelia.haf.zwave.node.generic.GenericMultilevelSwitch;
import com.dorlelia.haf.zwave.node.generic.GenericRemoteSwitch;
import com.dorlelia.haf.zwave.node.generic.GenericRepeater;
import com.dorlelia.haf.zwave.node.generic.GenericSensorAlarm;
import com.dorlelia.haf.zwave.node.generic.GenericThermostat;

import org.json.JSONObject;

/**
 * The node classes: vendor classes chosen by manufacturer, product type and product id, generic
 * classes by the device's generic type.
 */
public final class DeviceRegistry {
	private DeviceRegistry() {
	}

	/**
	 * True exactly when createNode would return a vendor node for the same triple.
	 */
	public static boolean isKnown(int manufacturer, int type, int id) {
		return GasLock.isSupported(manufacturer, type, id) || PowerStrip.isSupported(manufacturer, type, id)
				|| ABMHZv2.isSupported(manufacturer, type, id) || TronicoCurtain.isSupported(manufacturer, type, id)
				|| Hsm100.isSupported(manufacturer, type, id);
	}

	/** The vendor node for the ids, or null when no vendor class supports them. */
	public static ZwaveNode createNode(byte nodeId, Driver driver, Network network, Controller controller,
			int manufacturer, int type, int id) {
		if (GasLock.isSupported(manufacturer, type, id))
			return new GasLock(nodeId, driver, network, controller);
		if (PowerStrip.isSupported(manufacturer, type, id))
			return new PowerStrip(nodeId, driver, network, controller);
		if (ABMHZv2.isSupported(manufacturer, type, id))
			return new ABMHZv2(nodeId, driver, network, controller);
		if (TronicoCurtain.isSupported(manufacturer, type, id))
			return new TronicoCurtain(nodeId, driver, network, controller);
		if (Hsm100.isSupported(manufacturer, type, id))
			return new Hsm100(nodeId, driver, network, controller);
		return null;
	}

	/**
	 * Rebuilds a node from the record its interview left: its vendor class when one supports its ids,
	 * else the generic class of its generic type, else an UnknownNode. A generic class throws
	 * UnsupportedOperationException when the record lacks a command class it requires.
	 */
	public static ZwaveNode fromRecord(JSONObject record, Driver driver, Network network, Controller controller) {
		// optInt yields 0 for a missing key, and the cast keeps only the low byte, so node 200
		// becomes -56; callers mask with 0xff to get 200 back.
		byte nodeId = (byte) record.optInt("nodeid");
		ZwaveNode node = createNode(nodeId, driver, network, controller, record.optInt("manufacturer"),
				record.optInt("producttype"), record.optInt("productid"));
		// A vendor node is built from the ids alone and then loads the rest of the record, whereas
		// the generic classes take the record in their constructor.
		if (node != null) {
			node.loadJson(record, false);
			return node;
		}
		// A missing gtype reads as 0, which has no case, so it yields an UnknownNode like any
		// other unmatched type.
		switch (record.optInt("gtype")) {
		case 0x08:
			return new GenericThermostat(nodeId, driver, network, controller, record);
		case 0x40:
			return new GenericDoorLock(nodeId, driver, network, controller, record);
		case 0x0F:
			return new GenericRepeater(nodeId, driver, network, controller, record);
		case 0x11:
			return new GenericMultilevelSwitch(nodeId, driver, network, controller, record);
		case 0x20:
			return new GenericSensorAlarm(nodeId, driver, network, controller, record);
		case 0x21:
			return new GenericMultilevelSensor(nodeId, driver, network, controller, record);
		case 0x12:
			return new GenericRemoteSwitch(nodeId, driver, network, controller, record);
		default:
			return new UnknownNode(nodeId, driver, network, controller, record);
		}
	}
}
