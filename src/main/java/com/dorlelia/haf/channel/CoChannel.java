/*
 * Alarm channel subtype with no code of its own; the type alone marks the alarm as carbon
 * monoxide, and the superclass does the registering.
 */
package com.dorlelia.haf.channel;

import com.dorlelia.haf.channel.value.AlarmValue;
import com.dorlelia.haf.data.NodeRecord;

/** The app-side carbon monoxide alarm (the position-th of its node); kept in the record under its id. */
public class CoChannel extends AlarmChannel {
	public CoChannel(NodeRecord record, int id, int position, AlarmValue value) {
		super(record, id, position, value);
	}
}
