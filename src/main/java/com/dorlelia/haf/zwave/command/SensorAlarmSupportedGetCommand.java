/*
 * Builds the two-byte frame 0x9C, 0x03, which SensorAlarmHandler.sendSupportedAlarmsGet sends
 * before waiting for the 0x9C/0x04 report; it reads no task properties.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class SensorAlarmSupportedGetCommand extends ReportWaitTask
{
    final SensorAlarmHandler controller;

    SensorAlarmSupportedGetCommand(SensorAlarmHandler handler, Callback sendCallback)
    {
        super(handler, sendCallback);

        this.controller    = handler;
    }

    @Override public final Frame buildCommand()
    {
        Frame frame = new Frame(2);

        frame.putByte((byte) 0x9C);
        frame.putByte((byte) 0x03);

        return frame;
    }
}
