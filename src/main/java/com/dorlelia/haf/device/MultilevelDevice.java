/*
 * Binds one multilevel handler to a device id and stores the object in the node record when it is
 * constructed.
 */
package com.dorlelia.haf.device;

import com.dorlelia.haf.data.NodeRecord;
import com.dorlelia.haf.device.handler.*;

/** A multilevel device (dimmer, motor); kept in the record under its id. */
public class MultilevelDevice {
	public final int id;
	public final MultilevelDeviceHandler level;

	public MultilevelDevice(NodeRecord record, int id, MultilevelDeviceHandler level) {
		this.id = id;
		this.level = level;
		record.put(id, this);
	}
}
