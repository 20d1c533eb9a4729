/*
 * Pairs a button value with its position on the node; constructing one also stores it in the given
 * record under id, as a side effect of the constructor.
 */
package com.dorlelia.haf.channel;

import com.dorlelia.haf.channel.value.ButtonValue;
import com.dorlelia.haf.data.NodeRecord;

/** The app-side button (the position-th of its node) bound to a node's button; kept in the record under its id. */
public class ButtonChannel {
	private final int position;
	private final ButtonValue value;

	public ButtonChannel(NodeRecord record, int id, int position, ButtonValue value) {
		this.position = position;
		this.value = value;
		record.put(id, this);
	}

	public int getPosition() {
		return position;
	}

	public ButtonValue getValue() {
		return value;
	}
}
