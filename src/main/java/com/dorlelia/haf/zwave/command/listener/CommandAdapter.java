/*
 * Partial CommandCallback whose item-set and item-state methods are final no-ops, so subclasses
 * implement only onItemValue and cannot override the other two.
 */
package com.dorlelia.haf.zwave.command.listener;

import com.dorlelia.haf.zwave.command.SensorType;

import java.util.Set;

public abstract class CommandAdapter implements CommandCallback {

	@Override
	public final void onItemsChanged(Set newItemSet) {
	}

	@Override
	public final void onItemState(SensorType sensorType, int value) {
	}
}
