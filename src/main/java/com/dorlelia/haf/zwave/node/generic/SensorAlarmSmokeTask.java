/*
 * A step that requests the SMOKE alarm state through alarmHandler when the alarm has a
 * smokeSensor. Otherwise it completes at once.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.command.SensorAlarmType;

/** Asks the SMOKE alarm's state, when the sensor has it. */
final class SensorAlarmSmokeTask extends Task {
    final GenericSensorAlarm alarm;

    SensorAlarmSmokeTask(GenericSensorAlarm alarm, String name) {
        super(name);
        this.alarm = alarm;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        // Presence is judged by smokeSensor, while alarmHandler sends the request.
        if (alarm.smokeSensor == null)
            callback.complete();
        else
            alarm.alarmHandler.sendAlarmGet(SensorAlarmType.SMOKE, callback);
    }
}
