/*
 * Callback for sensor items, reporting an int state, a value with its unit scale, or a changed
 * item set.
 */
package com.dorlelia.haf.zwave.command.listener;

import com.dorlelia.haf.zwave.command.SensorType;

import java.util.Set;

public interface CommandCallback {

	void onItemState(SensorType sensorType, int value);

	void onItemValue(SensorType sensorType, int unitScale, double value);

	void onItemsChanged(Set newItemSet);
}
