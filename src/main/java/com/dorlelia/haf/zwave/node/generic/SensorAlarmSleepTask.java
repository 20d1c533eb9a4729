/*
 * A step that ends the alarm's wake-up with sendNoMoreInformation, or completes at once without
 * wakeupHandler. SensorAlarmSetupSleepTask reuses it.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Lets the woken sensor sleep again. */
class SensorAlarmSleepTask extends Task {
    final GenericSensorAlarm alarm;

    SensorAlarmSleepTask(GenericSensorAlarm alarm, String name) {
        super(name);
        this.alarm = alarm;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        if (alarm.wakeupHandler == null)
            callback.complete();
        else
            alarm.wakeupHandler.sendNoMoreInformation(callback);
    }
}
