/*
 * A step that requests the CO alarm state through alarmHandler only when the alarm has a coSensor.
 * Otherwise it completes at once.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.command.SensorAlarmType;

/** Asks the CO alarm's state, when the sensor has it. */
final class SensorAlarmCoTask extends Task {
    final GenericSensorAlarm alarm;

    SensorAlarmCoTask(GenericSensorAlarm alarm, String name) {
        super(name);
        this.alarm = alarm;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        // Presence is judged by coSensor, while alarmHandler sends the request.
        if (alarm.coSensor == null)
            callback.complete();
        else
            alarm.alarmHandler.sendAlarmGet(SensorAlarmType.CO, callback);
    }
}
