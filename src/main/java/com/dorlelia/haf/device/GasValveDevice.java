/*
 * Groups a valve switch handler and a remaining-time timer handler under one device id, and stores
 * the group in the node record on construction, replacing anything already stored under that id.
 */
package com.dorlelia.haf.device;

import com.dorlelia.haf.data.NodeRecord;
import com.dorlelia.haf.device.handler.*;

/** A gas valve (close only) and its remaining time; kept in the record under its id. */
public class GasValveDevice {
	public final int id;
	public final SwitchDeviceHandler valve;
	public final TimerDeviceHandler remainingTime;

	public GasValveDevice(NodeRecord record, int id, SwitchDeviceHandler valve, TimerDeviceHandler remainingTime) {
		this.id = id;
		this.valve = valve;
		this.remainingTime = remainingTime;
		record.put(id, this);
	}
}
