/*
 * Callback taking one sensor alarm type with an int, or a whole HashSet.
 */
package com.dorlelia.haf.zwave.command.listener;

import com.dorlelia.haf.zwave.command.SensorAlarmType;

import java.util.HashSet;

public interface SetListener {

	void onConfigValue(SensorAlarmType sensoralarmtype, int i);

	void onHashSet(HashSet set);

}
