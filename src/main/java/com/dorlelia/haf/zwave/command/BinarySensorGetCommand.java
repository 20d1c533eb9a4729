/*
 * Builds the two-byte binary sensor get frame, 0x30 then 0x02, which
 * BinarySensorHandler.sendBinarySensorGet sends before waiting for a 0x30/0x03 report.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class BinarySensorGetCommand extends ReportWaitTask
{
    final BinarySensorHandler controller;

    BinarySensorGetCommand(BinarySensorHandler handler, Callback sendCallback)
    {
        super(handler, sendCallback);

        this.controller    = handler;
    }

    @Override public final Frame buildCommand()
    {
        Frame frame = new Frame(2);

        frame.putByte((byte) 0x30);
        frame.putByte((byte) 0x02);

        return frame;
    }
}
