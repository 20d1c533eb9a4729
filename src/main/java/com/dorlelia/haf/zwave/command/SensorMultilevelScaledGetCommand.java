/*
 * Builds the four-byte scaled get frame: 0x31, 0x04, the sensor type and the scale byte, from the
 * "sensor" and "scale" properties set by SensorMultilevelHandler.sendScaledSensorGet.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class SensorMultilevelScaledGetCommand extends ReportWaitTask
{
    final SensorMultilevelHandler           controller;

    SensorMultilevelScaledGetCommand(SensorMultilevelHandler handler, Callback sendCallback)
    {
        super(handler, sendCallback);

        this.controller    = handler;
    }

    @Override public final Frame buildCommand()
    {
        SensorType  type    = (SensorType) getProperty("sensor");
        // The scale arrives already shifted into bits 3-4, and unboxing throws
        // NullPointerException if the property is missing.
        int         scale   = (Integer) getProperty("scale");

        Frame frame = new Frame(4);

        frame.putByte((byte) 0x31);
        frame.putByte((byte) 0x04);
        frame.putByte(type.getValue());
        frame.putByte((byte) scale);

        return frame;
    }
}
