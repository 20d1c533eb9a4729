/*
 * Builds the four-byte application busy frame for an ApplicationStatusHandler and sends it as a
 * CommandWaitTask with the given callback.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

/**
 * Status and wait time are fixed at zero in the constructor, so the frame always ends with two
 * zero bytes.
 */
final class ApplicationBusyCommand extends CommandWaitTask
{
    /**
     * The owning handler, kept as well as passing it to super.
     */
    final ApplicationStatusHandler          controller;

    final byte                              status;
    final byte                              waitTime;

    ApplicationBusyCommand(ApplicationStatusHandler controller, Callback sendCallback)
    {
        super(controller, sendCallback);

        this.controller = controller;

        status          = 0;
        waitTime        = 0;
    }

    @Override public final Frame buildCommand()
    {
        // Four bytes: command, sub-command, status and wait time.
        Frame frame = new Frame(4);

        // 0x22 is the command id 34 that ApplicationStatusHandler checks on incoming frames, and
        // sub-command 1 is its busy case.
        frame.putByte((byte) 0x22);
        frame.putByte((byte) 0x01);
        frame.putByte(status);
        frame.putByte(waitTime);

        return frame;
    }
}
