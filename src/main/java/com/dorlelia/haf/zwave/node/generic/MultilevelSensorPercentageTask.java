/*
 * A step that requests luminance with scale 0, the percentage reading, only when the sensor has a
 * percentSensor. Otherwise it completes at once.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.command.SensorType;

/** Asks for the luminance in percent, when the sensor has it. */
final class MultilevelSensorPercentageTask extends Task {
    final GenericMultilevelSensor sensor;

    MultilevelSensorPercentageTask(GenericMultilevelSensor sensor, String name) {
        super(name);
        this.sensor = sensor;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        // Presence is judged by percentSensor, while multilevelHandler sends the request. Scale 0
        // is what separates this task from the lux task's scale 1.
        if (sensor.percentSensor == null)
            callback.complete();
        else
            sensor.multilevelHandler.sendScaledSensorGet(SensorType.Luminance, 0, callback);
    }
}
