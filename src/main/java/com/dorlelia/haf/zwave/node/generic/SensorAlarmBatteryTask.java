/*
 * A step that requests the battery level through the alarm's batteryHandler, or completes at once
 * when there is none.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Asks a battery sensor for its level. */
final class SensorAlarmBatteryTask extends Task {
    final GenericSensorAlarm alarm;

    SensorAlarmBatteryTask(GenericSensorAlarm alarm, String name) {
        super(name);
        this.alarm = alarm;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        // Without batteryHandler no request is sent. Otherwise the Battery Get owns the callback.
        if (alarm.batteryHandler == null)
            callback.complete();
        else
            alarm.batteryHandler.sendBatteryGet(callback);
    }
}
