/*
 * A step that writes the alarm's wakeInterval through wakeupHandler, or completes at once when
 * there is none.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Sets the sensor's wake-up interval. */
final class SensorAlarmSetIntervalTask extends Task {
    final GenericSensorAlarm alarm;

    SensorAlarmSetIntervalTask(GenericSensorAlarm alarm, String name) {
        super(name);
        this.alarm = alarm;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        if (alarm.wakeupHandler == null)
            callback.complete();
        else
            alarm.wakeupHandler.setInterval(alarm.wakeInterval, callback);
    }
}
