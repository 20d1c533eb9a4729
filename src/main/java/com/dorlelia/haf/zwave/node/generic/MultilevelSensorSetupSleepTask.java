/*
 * Runs the same sendNoMoreInformation step as MultilevelSensorSleepTask under its own type for the
 * setup chain.
 */
package com.dorlelia.haf.zwave.node.generic;

/** Lets a wake-up sensor sleep once set up. */
final class MultilevelSensorSetupSleepTask extends MultilevelSensorSleepTask {
    MultilevelSensorSetupSleepTask(GenericMultilevelSensor sensor, String name) {
        super(sensor, name);
    }
}
