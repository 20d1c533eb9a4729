/*
 * Pairs an alarm value with its position on the node. The constructor registers the new object in
 * the record under id, so constructing one has that side effect.
 */
package com.dorlelia.haf.channel;

import com.dorlelia.haf.channel.value.AlarmValue;
import com.dorlelia.haf.data.NodeRecord;

/** An app-side alarm (the position-th of its node); kept in the record under its id. */
public class AlarmChannel {
	private final int position;
	private final AlarmValue value;

	public AlarmChannel(NodeRecord record, int id, int position, AlarmValue value) {
		this.position = position;
		this.value = value;
		record.put(id, this);
	}

	public int getPosition() {
		return position;
	}

	public AlarmValue getValue() {
		return value;
	}
}
