/*
 * A step that requests temperature with scale 0 through multilevelHandler when the sensor has a
 * temperatureSensor. Otherwise it completes at once.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.command.SensorType;

/** Asks for the temperature (Celsius), when the sensor has one. */
final class MultilevelSensorTemperatureTask extends Task {
    final GenericMultilevelSensor sensor;

    MultilevelSensorTemperatureTask(GenericMultilevelSensor sensor, String name) {
        super(name);
        this.sensor = sensor;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        // Presence is judged by temperatureSensor, while the request goes through
        // multilevelHandler.
        if (sensor.temperatureSensor == null)
            callback.complete();
        else
            sensor.multilevelHandler.sendScaledSensorGet(SensorType.Temperature, 0, callback);
    }
}
