/*
 * A step that tells a woken sensor through wakeupHandler that no more information follows, or
 * completes at once when there is no handler. MultilevelSensorSetupSleepTask reuses it.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Lets the woken sensor sleep again. */
class MultilevelSensorSleepTask extends Task {
    final GenericMultilevelSensor sensor;

    MultilevelSensorSleepTask(GenericMultilevelSensor sensor, String name) {
        super(name);
        this.sensor = sensor;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        // A sensor without wakeupHandler never slept, so there is nothing to end.
        if (sensor.wakeupHandler == null)
            callback.complete();
        else
            sensor.wakeupHandler.sendNoMoreInformation(callback);
    }
}
