/*
 * Builds the two-byte level query, command 38 then subcommand 2, which
 * MultilevelSwitch.requestReport sends before waiting for the subcommand-3 report.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class MultilevelSwitchGetRequest extends ReportWaitTask
{
    final MultilevelSwitch owner;

    MultilevelSwitchGetRequest(MultilevelSwitch owner, Callback callback)
    {
        super(owner, callback);
        this.owner = owner;
    }

    @Override
    public final Frame buildCommand()
    {
        final Frame frame = new Frame(2);
        frame.putByte((byte) 38);
        frame.putByte((byte) 2);
        return frame;
    }
}
