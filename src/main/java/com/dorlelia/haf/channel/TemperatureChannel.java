/*
 * SensorChannel subtype with no code of its own; the type marks temperature readings, and
 * SensorChannel does the registering.
 */
package com.dorlelia.haf.channel;

import com.dorlelia.haf.channel.value.SensorValue;
import com.dorlelia.haf.data.NodeRecord;

/** The app-side temperature sensor (the position-th of its node); kept in the record under its id. */
public class TemperatureChannel extends SensorChannel {
	public TemperatureChannel(NodeRecord record, int id, int position, SensorValue value) {
		super(record, id, position, value);
	}
}
