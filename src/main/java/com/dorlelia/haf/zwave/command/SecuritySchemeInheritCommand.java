/*
 * Builds the security scheme inherit request (0x98, 0x08) as a ReportWaitTask, unlike the scheme
 * and supported reports in this package, which extend CommandWaitTask.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class SecuritySchemeInheritCommand extends ReportWaitTask
{
    /**
     * Only stored here; buildCommand writes nothing but constants.
     */
    final SecurityCommandHandler handler;

    SecuritySchemeInheritCommand(SecurityCommandHandler handler, Callback sendCallback)
    {
        super(handler, sendCallback);

        this.handler = handler;
    }

    @Override
    public final Frame buildCommand()
    {
        // Same three-byte layout as the scheme get, with the third byte always zero.
        Frame frame = new Frame(3);

        frame.putByte((byte) 0x98);
        frame.putByte((byte) 0x08);
        frame.putByte((byte) 0);

        // Flagged for encapsulation, unlike SecuritySchemeReportCommand.
        frame.setProperty("encapsulation", true);

        return frame;
    }
}
