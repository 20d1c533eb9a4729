/*
 * A step that writes the sensor's wakeInterval through wakeupHandler, or completes at once for a
 * sensor without one.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Sets the sensor's wake-up interval. */
final class MultilevelSensorSetIntervalTask extends Task {
    final GenericMultilevelSensor sensor;

    MultilevelSensorSetIntervalTask(GenericMultilevelSensor sensor, String name) {
        super(name);
        this.sensor = sensor;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        if (sensor.wakeupHandler == null)
            callback.complete();
        else
            sensor.wakeupHandler.setInterval(sensor.wakeInterval, callback);
    }
}
