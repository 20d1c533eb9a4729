/*
 * A GenericSensorAlarm step whose run sends nothing and only completes its callback.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** At wake-up: nothing is held for the sensor's associations, so the step ends at once. */
final class SensorAlarmAssocTask extends Task {
    final GenericSensorAlarm alarm;

    SensorAlarmAssocTask(GenericSensorAlarm alarm, String name) {
        super(name);
        this.alarm = alarm;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        // The callback is this step's only signal to the chain, so it is completed even with
        // nothing sent.
        callback.complete();
    }
}
