/*
 * Builds the two-byte security command 0x98, 0x07 for a CommandWaitTask and sets its
 * "encapsulation" property to true; the frame carries no further bytes.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class SecureKeyVerifyCommand extends CommandWaitTask
{
    final SecurityCommandHandler handler;

    SecureKeyVerifyCommand(SecurityCommandHandler handler, Callback sendCallback)
    {
        super(handler, sendCallback);

        this.handler = handler;
    }

    @Override
    public final Frame buildCommand()
    {
        Frame frame = new Frame(2);

        frame.putByte((byte) 0x98);
        frame.putByte((byte) 0x07);

        frame.setProperty("encapsulation", true);

        return frame;
    }
}
