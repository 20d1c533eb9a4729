/*
 * Runs SensorAlarmSleepTask's step under its own type for the setup chain.
 */
package com.dorlelia.haf.zwave.node.generic;

/** Lets a wake-up sensor sleep once set up. */
final class SensorAlarmSetupSleepTask extends SensorAlarmSleepTask {
    SensorAlarmSetupSleepTask(GenericSensorAlarm alarm, String name) {
        super(alarm, name);
    }
}
