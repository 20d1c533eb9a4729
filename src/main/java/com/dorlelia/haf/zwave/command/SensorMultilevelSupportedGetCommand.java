/*
 * Builds the two-byte frame 0x31, 0x04 with no type or scale byte;
 * SensorMultilevelHandler.sendSupportedSensorsGet sends it and waits for a 0x31/0x05 report.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class SensorMultilevelSupportedGetCommand extends ReportWaitTask
{
    final SensorMultilevelHandler             controller;

    SensorMultilevelSupportedGetCommand(SensorMultilevelHandler handler, Callback sendCallback)
    {
        super(handler, sendCallback);

        this.controller    = handler;
    }

    @Override public final Frame buildCommand()
    {
        Frame frame = new Frame(2);

        frame.putByte((byte) 0x31);
        frame.putByte((byte) 0x04);

        return frame;
    }
}
