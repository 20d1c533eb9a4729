/*
 * Holds one node's app-side objects in a map keyed by device id; the device and log constructors
 * register themselves here.
 */
package com.dorlelia.haf.data;

import java.util.HashMap;
import java.util.Map;

/** The app-side record a node binds its values to, by device id (in memory). */
public class NodeRecord {
	private final Map<Integer, Object> devices = new HashMap<Integer, Object>();

	public void put(int id, Object device) {
		// A second put under the same id replaces the first object.
		devices.put(id, device);
	}

	public Object get(int id) {
		return devices.get(id);
	}
}
