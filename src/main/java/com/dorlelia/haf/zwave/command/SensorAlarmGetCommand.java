/*
 * Builds the sensor alarm get frame: 0x9C, 0x01 and the alarm type byte from the task's "type"
 * property, which SensorAlarmHandler.sendAlarmGet sets.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class SensorAlarmGetCommand extends ReportWaitTask
{
    final SensorAlarmHandler                controller;

    SensorAlarmGetCommand(SensorAlarmHandler handler, Callback sendCallback)
    {
        super(handler, sendCallback);

        this.controller = handler;
    }

    @Override public final Frame buildCommand()
    {
        // If the type property is missing, type is null and getValue throws NullPointerException.
        SensorAlarmType type = (SensorAlarmType) getProperty("type");

        Frame frame = new Frame(3);

        frame.putByte((byte) 0x9C);
        frame.putByte((byte) 0x01);
        frame.putByte(type.getValue());

        return frame;
    }
}
