/*
 * Builds the two-byte frame 0x31, 0x01. SensorMultilevelHandler.sendSupportedSensorTypesGet sends
 * it and waits for the 0x31/0x02 bitmask report, which handleTask turns into a set of SensorType.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class SensorMultilevelTypesGetCommand extends ReportWaitTask
{
    final SensorMultilevelHandler controller;

    SensorMultilevelTypesGetCommand(SensorMultilevelHandler handler, Callback sendCallback)
    {
        super(handler, sendCallback);

        this.controller    = handler;
    }

    @Override public final Frame buildCommand()
    {
        Frame frame = new Frame(2);

        frame.putByte((byte) 0x31);
        frame.putByte((byte) 0x01);

        return frame;
    }
}
