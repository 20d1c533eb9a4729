/*
 * Groups a switch handler and a meter handler under one device id and the index given, and stores
 * the object in the node record when built; a later object with the same id replaces it there.
 */
package com.dorlelia.haf.device;

import com.dorlelia.haf.data.NodeRecord;
import com.dorlelia.haf.device.handler.*;

/** A switch with a meter, the index-th of its node; kept in the record under its id. */
public class MeteredSwitchDevice {
	public final int id;
	public final int index;
	public final SwitchDeviceHandler switchHandler;
	public final MeterDeviceHandler meter;

	public MeteredSwitchDevice(NodeRecord record, int id, int index, SwitchDeviceHandler switchHandler, MeterDeviceHandler meter) {
		this.id = id;
		this.index = index;
		this.switchHandler = switchHandler;
		this.meter = meter;
		record.put(id, this);
	}
}
