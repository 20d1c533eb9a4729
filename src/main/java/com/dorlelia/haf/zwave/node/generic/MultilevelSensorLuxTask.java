/*
 * A step that requests luminance with scale 1, the lux reading, only when the sensor has a
 * luxSensor. Otherwise it completes at once.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.command.SensorType;

/** Asks for the luminance in lux, when the sensor has it. */
final class MultilevelSensorLuxTask extends Task {
    final GenericMultilevelSensor sensor;

    MultilevelSensorLuxTask(GenericMultilevelSensor sensor, String name) {
        super(name);
        this.sensor = sensor;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        // Presence is judged by luxSensor, but the request goes through multilevelHandler.
        if (sensor.luxSensor == null)
            callback.complete();
        else
            sensor.multilevelHandler.sendScaledSensorGet(SensorType.Luminance, 1, callback);
    }
}
