/*
 * Holds the latest on/off state of an alarm.
 */
package com.dorlelia.haf.channel.value;

import java.util.List;

/** An alarm (smoke, flood, CO) a node reports on or off. */
public class AlarmValue {
	private OnOffValue.State state;

	public void update(List<ValueChange> changes) {
		// Only changes keyed by AlarmValueKey.OPER count, and their values must be
		// OnOffValue.State; with several in one batch the last one wins.
		for (ValueChange change : changes)
			if (change.getKey() == AlarmValueKey.OPER)
				state = (OnOffValue.State) change.getValue();
	}

	/** The last reported state; null before any. */
	public OnOffValue.State getState() {
		return state;
	}
}
