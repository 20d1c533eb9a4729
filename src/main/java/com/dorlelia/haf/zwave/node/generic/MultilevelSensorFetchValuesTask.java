/*
 * A wake-up step that delegates to the static GenericMultilevelSensor.fetch, the same call the
 * setup step MultilevelSensorInitialValuesTask makes, so both read values identically.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** At wake-up: the sensor's values. */
final class MultilevelSensorFetchValuesTask extends Task {
    final GenericMultilevelSensor sensor;

    MultilevelSensorFetchValuesTask(GenericMultilevelSensor sensor, String name) {
        super(name);
        this.sensor = sensor;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        GenericMultilevelSensor.fetch(sensor, callback);
    }
}
