/*
 * Keeps its own id and level value; the constructor also registers the channel in the record under
 * that same id.
 */
package com.dorlelia.haf.channel;

import com.dorlelia.haf.channel.value.LevelValue;
import com.dorlelia.haf.data.NodeRecord;

/** The app-side dimmer bound to a node's level; kept in the record under its id. */
public class DimmerChannel {
	private final int id;
	private final LevelValue value;

	public DimmerChannel(NodeRecord record, int id, LevelValue value) {
		this.id = id;
		this.value = value;
		record.put(id, this);
	}

	public int getId() {
		return id;
	}

	public LevelValue getValue() {
		return value;
	}
}
