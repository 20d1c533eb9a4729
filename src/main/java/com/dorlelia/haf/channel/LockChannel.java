/*
 * Holds its id and the lock value; construction stores the channel in the record under that same
 * id.
 */
package com.dorlelia.haf.channel;

import com.dorlelia.haf.channel.value.LockValue;
import com.dorlelia.haf.data.NodeRecord;

/** The app-side door lock bound to a node; kept in the record under its id. */
public class LockChannel {
	private final int id;
	private final LockValue value;

	public LockChannel(NodeRecord record, int id, LockValue value) {
		this.id = id;
		this.value = value;
		record.put(id, this);
	}

	public int getId() {
		return id;
	}

	public LockValue getValue() {
		return value;
	}
}
