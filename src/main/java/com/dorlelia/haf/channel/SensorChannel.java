/*
 * Base of the typed sensor channels: it stores position and value and registers itself in the
 * record under id, which subclasses rely on by only calling super.
 */
package com.dorlelia.haf.channel;

import com.dorlelia.haf.channel.value.SensorValue;
import com.dorlelia.haf.data.NodeRecord;

/** An app-side sensor (the position-th of its node); kept in the record under its id. */
public class SensorChannel {
	private final int position;
	private final SensorValue value;

	public SensorChannel(NodeRecord record, int id, int position, SensorValue value) {
		this.position = position;
		this.value = value;
		record.put(id, this);
	}

	public int getPosition() {
		return position;
	}

	public SensorValue getValue() {
		return value;
	}
}
