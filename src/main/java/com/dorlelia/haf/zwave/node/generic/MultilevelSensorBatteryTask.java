/*
 * A task-chain step that requests the battery level through the sensor's batteryHandler, or passes
 * straight through when the sensor has no battery handler.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Asks a battery sensor for its level. */
final class MultilevelSensorBatteryTask extends Task {
    final GenericMultilevelSensor sensor;

    MultilevelSensorBatteryTask(GenericMultilevelSensor sensor, String name) {
        super(name);
        this.sensor = sensor;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        // With no batteryHandler, the callback completes without any traffic. Otherwise the
        // Battery Get owns the callback.
        if (sensor.batteryHandler == null)
            callback.complete();
        else
            sensor.batteryHandler.sendBatteryGet(callback);
    }
}
