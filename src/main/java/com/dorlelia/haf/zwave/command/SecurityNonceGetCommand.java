/*
 * Builds the two-byte security command 0x98, 0x40 for a ReportWaitTask owned by a
 * SecurityCommandHandler; no other bytes or properties are added.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class SecurityNonceGetCommand extends ReportWaitTask
{
    final SecurityCommandHandler handler;

    SecurityNonceGetCommand(SecurityCommandHandler handler, Callback sendCallback)
    {
        super(handler, sendCallback);

        this.handler = handler;
    }

    @Override
    public final Frame buildCommand()
    {
        Frame frame = new Frame(2);

        frame.putByte((byte) 0x98);
        frame.putByte((byte) 0x40);

        return frame;
    }
}
