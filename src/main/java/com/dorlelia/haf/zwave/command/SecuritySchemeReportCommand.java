/*
 * Sends the security scheme report (0x98, 0x05) with fixed content. Unlike
 * SecuritySchemeInheritCommand and SecuritySupportedReport, it sets no encapsulation property on
 * its frame.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

/**
 * Sends a three-byte frame with no frame properties; the third byte is always zero.
 */
final class SecuritySchemeReportCommand extends CommandWaitTask
{
    final SecurityCommandHandler handler;

    SecuritySchemeReportCommand(SecurityCommandHandler handler, Callback sendCallback)
    {
        super(handler, sendCallback);

        this.handler = handler;
    }

    @Override
    public final Frame buildCommand()
    {
        // Three bytes: command, sub-command and a zero byte.
        Frame frame = new Frame(3);

        frame.putByte((byte) 0x98);
        frame.putByte((byte) 0x05);
        frame.putByte((byte) 0);

        return frame;
    }
}
