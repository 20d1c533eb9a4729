/*
 * Builds the security command 0x98, 0x06 followed by the handler's network key bytes, and flags it
 * with the "temporary_key" and "encapsulation" properties.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class SecureNetworkKeySetCommand extends ReportWaitTask
{
    final SecurityCommandHandler handler;

    SecureNetworkKeySetCommand(SecurityCommandHandler handler, Callback sendCallback)
    {
        super(handler, sendCallback);

        this.handler = handler;
    }

    @Override
    public final Frame buildCommand()
    {
        // The size is two header bytes plus the key, for example 18 for a 16-byte key.
        Frame frame = new Frame(handler.networkKey.getBytes().length + 2);

        frame.putByte((byte) 0x98);
        frame.putByte((byte) 0x06);
        frame.putBytes(handler.networkKey.getBytes());

        frame.setProperty("temporary_key", true);
        frame.setProperty("encapsulation", true);

        return frame;
    }
}
