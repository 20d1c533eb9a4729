/*
 * Separates the lock state the node last reported, kept by update, from the state the app asks
 * for, which goes to the subclass through onLockSet.
 */
package com.dorlelia.haf.channel.value;

import com.dorlelia.haf.task.Callback;

import java.util.List;

/** A door lock's state a node reports and the app sets. */
public abstract class LockValue {
	public static final String LOCKED = "locked";

	private Boolean locked;

	/** The last reported state; null before any report. */
	public final Boolean isLocked() {
		return locked;
	}

	public void update(List<ValueChange> changes) {
		for (ValueChange change : changes)
			if (LOCKED.equals(change.getKey()))
				locked = (Boolean) change.getValue();
	}

	/** The app locks or unlocks the door: the node is told. */
	public final void setLocked(boolean locked, Callback callback) {
		// isLocked stays as it was until the node's report arrives through update, so right after
		// this call it may still show the old state or null.
		onLockSet(locked, callback);
	}

	protected abstract void onLockSet(boolean locked, Callback callback);
}
