package com.dorlelia.haf.channel;

import com.dorlelia.haf.channel.value.AlarmValue;
import com.dorlelia.haf.data.NodeRecord;

/** The app-side flood alarm (the position-th of its node); kept in the record under its id. */
public class FloodChannel {
	private final int position;
	private final AlarmValue value;

	public FloodChannel(NodeRecord record, int id, int position, AlarmValue value) {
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
