/*
 * Alarm channel subtype with no code of its own; the type alone marks a flood alarm, and the
 * superclass registers it.
 */
package com.dorlelia.haf.channel;

import com.dorlelia.haf.channel.value.AlarmValue;
import com.dorlelia.haf.data.NodeRecord;

/** The app-side flood alarm (the position-th of its node); kept in the record under its id. */
public class FloodChannel extends AlarmChannel {
	public FloodChannel(NodeRecord record, int id, int position, AlarmValue value) {
		super(record, id, position, value);
	}
}
