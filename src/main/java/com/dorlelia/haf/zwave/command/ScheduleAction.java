/*
 * Holds the action byte written into the schedule frames: 0 for ERASE, 1 for MODIFY.
 */
package com.dorlelia.haf.zwave.command;

public enum ScheduleAction
{
    ERASE(0), 
    MODIFY(1);

    final byte value;

    ScheduleAction(int value) {
        this.value = (byte)value;
    }
}
