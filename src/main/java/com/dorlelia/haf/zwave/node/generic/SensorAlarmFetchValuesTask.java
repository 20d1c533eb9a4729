/*
 * A wake-up step that delegates to the static GenericSensorAlarm.fetch, the same call
 * SensorAlarmInitialValuesTask makes at setup.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** At wake-up: the sensor's values. */
final class SensorAlarmFetchValuesTask extends Task {
    final GenericSensorAlarm alarm;

    SensorAlarmFetchValuesTask(GenericSensorAlarm alarm, String name) {
        super(name);
        this.alarm = alarm;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        GenericSensorAlarm.fetch(alarm, callback);
    }
}
