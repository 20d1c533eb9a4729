/*
 * Listener for the sensor scale probe. A state report stores its value under the type in
 * node.sensorScales, while value reports and whole sets only add the type to node.sensors, as
 * ProbeSensorListener does.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.zwave.command.SensorType;
import com.dorlelia.haf.zwave.command.listener.CommandCallback;

import java.util.Set;

/** Stores the node's sensor types and, per type, the mask of its scales. */
final class ProbeSensorScaleListener implements CommandCallback {
    final ProbedNode node;

    ProbeSensorScaleListener(ProbedNode node) {
        this.node = node;
    }

    @Override
    public void onItemState(SensorType sensorType, int value) {
        // A later report for the same type replaces the earlier mask in the map.
        node.sensorScales.put(sensorType.getValue() & 0xff, value);
    }

    @Override
    public void onItemValue(SensorType sensorType, int unitScale, double value) {
        node.sensors.add(sensorType.getValue() & 0xff);
    }

    @Override
    public void onItemsChanged(Set newItemSet) {
        for (Object type : newItemSet)
            node.sensors.add(((SensorType) type).getValue() & 0xff);
    }
}
