/*
 * Remembers the last button event and counts every matching change ever applied.
 */
package com.dorlelia.haf.channel.value;

import java.util.List;

/** A button a node reports presses of. */
public class ButtonValue {
	public static final String EVENT = "event";
	private ButtonEvent lastEvent;
	private int count;

	public void update(List<ValueChange> changes) {
		// Matches keys equal to the string "event", not an enum. Each match bumps count, so two
		// presses in one batch add 2.
		for (ValueChange change : changes)
			if (EVENT.equals(change.getKey())) {
				lastEvent = (ButtonEvent) change.getValue();
				count++;
			}
	}

	/** The last event; null before any. */
	public ButtonEvent getLastEvent() {
		return lastEvent;
	}

	public int getEventCount() {
		return count;
	}
}
