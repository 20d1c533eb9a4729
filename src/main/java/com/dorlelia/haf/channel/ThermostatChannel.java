/*
 * Holds its id and the thermostat value; the constructor also stores the channel in the record
 * under that id.
 */
package com.dorlelia.haf.channel;

import com.dorlelia.haf.channel.value.ThermostatValue;
import com.dorlelia.haf.data.NodeRecord;

/** The app-side thermostat bound to a node; kept in the record under its id. */
public class ThermostatChannel {
	private final int id;
	private final ThermostatValue value;

	public ThermostatChannel(NodeRecord record, int id, ThermostatValue value) {
		this.id = id;
		this.value = value;
		record.put(id, this);
	}

	public int getId() {
		return id;
	}

	public ThermostatValue getValue() {
		return value;
	}
}
