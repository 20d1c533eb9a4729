/*
 * A step that requests wake-up interval capabilities through wakeupHandler, or completes at once
 * for an alarm without one.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Asks the sensor's wake-up interval capabilities; onRegion fits the interval in them. */
final class SensorAlarmGetIntervalTask extends Task {
    final GenericSensorAlarm alarm;

    SensorAlarmGetIntervalTask(GenericSensorAlarm alarm, String name) {
        super(name);
        this.alarm = alarm;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        // Without wakeupHandler there is no interval to fit, so nothing is sent.
        if (alarm.wakeupHandler == null)
            callback.complete();
        else
            alarm.wakeupHandler.requestIntervalCapabilities(callback);
    }
}
