/*
 * Builds the multilevel sensor get frame 0x31, 0x03 plus the sensor type byte from the "sensor"
 * property that SensorMultilevelHandler.sendSensorGet sets; a missing property throws
 * NullPointerException at getValue.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class SensorMultilevelGetCommand extends ReportWaitTask
{
    final SensorMultilevelHandler controller;

    SensorMultilevelGetCommand(SensorMultilevelHandler handler, Callback sendCallback)
    {
        super(handler, sendCallback);

        this.controller    = handler;
    }

    @Override public final Frame buildCommand()
    {
        SensorType  type    = (SensorType) getProperty("sensor");
        Frame   frame = new Frame(3);

        frame.putByte((byte) 0x31);
        frame.putByte((byte) 0x03);
        frame.putByte(type.getValue());

        return frame;
    }
}
