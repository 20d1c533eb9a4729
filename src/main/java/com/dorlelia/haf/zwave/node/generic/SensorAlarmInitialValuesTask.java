/*
 * A setup step that reads the first values through GenericSensorAlarm.fetch, the same call the
 * wake-up fetch step uses.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** At setup: the sensor's first values. */
final class SensorAlarmInitialValuesTask extends Task {
    final GenericSensorAlarm alarm;

    SensorAlarmInitialValuesTask(GenericSensorAlarm alarm, String name) {
        super(name);
        this.alarm = alarm;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        GenericSensorAlarm.fetch(alarm, callback);
    }
}
