/*
 * Separates the level the node last reported, kept by update, from the level the app asks for,
 * which goes straight to the subclass through onLevelSet.
 */
package com.dorlelia.haf.channel.value;

import com.dorlelia.haf.task.Callback;

import java.util.List;

/** A level (0-99, 255 = on at the last level) a node reports and the app sets. */
public abstract class LevelValue {
	public static final String LEVEL = "level";
	private int level = -1;

	/** The last level the node reported; -1 before any report. */
	public final int getLevel() {
		return level;
	}

	public void update(List<ValueChange> changes) {
		for (ValueChange change : changes)
			if (LEVEL.equals(change.getKey()))
				level = (Integer) change.getValue();
	}

	/** The app sets the level: the node is told. */
	public final void setLevel(int level, Callback callback) {
		// Does not change the stored level; that moves only when the node's report comes back
		// through update.
		onLevelSet(level, callback);
	}

	protected abstract void onLevelSet(int level, Callback callback);
}
