/*
 * Pairs a device id with its sensor handler and stores the pair in the node record as it is built.
 */
package com.dorlelia.haf.device;

import com.dorlelia.haf.data.NodeRecord;
import com.dorlelia.haf.device.handler.*;

/** A binary sensor; kept in the record under its id. */
public class BinarySensorDevice {
	public final int id;
	public final BinarySensorHandler sensor;

	public BinarySensorDevice(NodeRecord record, int id, BinarySensorHandler sensor) {
		this.id = id;
		this.sensor = sensor;
		record.put(id, this);
	}
}
