/*
 * A step that requests the wake-up interval capabilities through wakeupHandler, or completes at
 * once for a sensor without one.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Asks the sensor's wake-up interval capabilities; onRegion fits the interval in them. */
final class MultilevelSensorGetIntervalTask extends Task {
    final GenericMultilevelSensor sensor;

    MultilevelSensorGetIntervalTask(GenericMultilevelSensor sensor, String name) {
        super(name);
        this.sensor = sensor;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        // Sensors without a wakeupHandler have no wake-up interval, so the step ends without
        // sending.
        if (sensor.wakeupHandler == null)
            callback.complete();
        else
            sensor.wakeupHandler.requestIntervalCapabilities(callback);
    }
}
