/*
 * Unlike the other alarms it is not an AlarmChannel and keeps no position, only the value;
 * construction registers it in the record under id.
 */
package com.dorlelia.haf.channel;

import com.dorlelia.haf.channel.value.AlarmValue;
import com.dorlelia.haf.data.NodeRecord;

/** The app-side smoke alarm; kept in the record under its id. */
public class SmokeChannel {
	private final AlarmValue value;

	public SmokeChannel(NodeRecord record, int id, AlarmValue value) {
		this.value = value;
		record.put(id, this);
	}

	public AlarmValue getValue() {
		return value;
	}
}
