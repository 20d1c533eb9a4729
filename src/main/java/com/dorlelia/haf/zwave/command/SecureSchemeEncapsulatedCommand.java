/*
 * Builds the three-byte security command 0x98, 0x05 with a zero third byte, for a CommandWaitTask
 * owned by a SecurityCommandHandler.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

/**
 * Same bytes as SecuritySchemeReportCommand; the only difference is the encapsulation property set
 * below.
 */
final class SecureSchemeEncapsulatedCommand extends CommandWaitTask
{
    final SecurityCommandHandler handler;

    SecureSchemeEncapsulatedCommand(SecurityCommandHandler handler, Callback sendCallback)
    {
        super(handler, sendCallback);

        this.handler = handler;
    }

    @Override
    public final Frame buildCommand()
    {
        Frame frame = new Frame(3);

        frame.putByte((byte) 0x98);
        frame.putByte((byte) 0x05);
        // The third byte is the constant 0 and is not taken from any task property.
        frame.putByte((byte) 0);

        frame.setProperty("encapsulation", true);

        return frame;
    }
}
