/*
 * A step that requests the WATER_LEAK alarm state through alarmHandler when the alarm has a
 * waterLeakSensor. Otherwise it completes at once.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.command.SensorAlarmType;

/** Asks the WATER_LEAK alarm's state, when the sensor has it. */
final class SensorAlarmFloodTask extends Task {
    final GenericSensorAlarm alarm;

    SensorAlarmFloodTask(GenericSensorAlarm alarm, String name) {
        super(name);
        this.alarm = alarm;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        // Presence is judged by waterLeakSensor, while alarmHandler sends the request.
        if (alarm.waterLeakSensor == null)
            callback.complete();
        else
            alarm.alarmHandler.sendAlarmGet(SensorAlarmType.WATER_LEAK, callback);
    }
}
