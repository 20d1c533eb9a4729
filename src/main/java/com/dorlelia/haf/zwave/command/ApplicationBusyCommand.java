package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

/**
 * Both endpoint fields are fixed at zero in the constructor, so the frame always ends with two
 * zero bytes.
 */
final class ApplicationBusyCommand extends CommandWaitTask
{
    final ApplicationStatusHandler          controller;

    final byte                              endpoint;
    final byte                              sourceEndpoint;

    ApplicationBusyCommand(ApplicationStatusHandler controller, Callback sendCallback)
    {
        super(controller, sendCallback);

        this.controller = controller;

        endpoint        = 0;
        sourceEndpoint  = 0;
    }

    @Override public final Frame buildCommand()
    {
        // Four bytes: command, sub-command, endpoint and source endpoint.
        Frame frame = new Frame(4);

        frame.putByte((byte) 0x22);
        frame.putByte((byte) 0x01);
        frame.putByte(endpoint);
        frame.putByte(sourceEndpoint);

        return frame;
    }
}
