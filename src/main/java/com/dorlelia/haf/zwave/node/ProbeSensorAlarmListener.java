/*
 * Listener fed during the sensor alarm probe. The set of supported alarm types arrives whole in
 * onHashSet, and single values are ignored.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.zwave.command.SensorAlarmType;
import com.dorlelia.haf.zwave.command.listener.SetListener;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Collects the numeric value of each reported sensor alarm type into node.sensorAlarms.
 */
final class ProbeSensorAlarmListener implements SetListener {
	final ProbedNode node;

	ProbeSensorAlarmListener(ProbedNode node) {
		this.node = node;
	}

	/**
	 * Single config values are not tracked here.
	 */
	@Override
	public final void onConfigValue(SensorAlarmType id, int value) {
	}

	@Override
	public final void onHashSet(HashSet ids) {
		// Only the values are kept, so the set's element order does not matter.
		Iterator iterator = ids.iterator();
		while (iterator.hasNext()) {
			// Each element must be a SensorAlarmType, or the cast throws and only the values added
			// before it remain in node.sensorAlarms.
			node.sensorAlarms.add((int) ((SensorAlarmType) iterator.next()).getValue());
		}
	}
}
