/*
 * A setup step that reads the first values through GenericMultilevelSensor.fetch, the same call
 * the wake-up fetch step uses.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** At setup: the sensor's first values. */
final class MultilevelSensorInitialValuesTask extends Task {
    final GenericMultilevelSensor sensor;

    MultilevelSensorInitialValuesTask(GenericMultilevelSensor sensor, String name) {
        super(name);
        this.sensor = sensor;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        GenericMultilevelSensor.fetch(sensor, callback);
    }
}
