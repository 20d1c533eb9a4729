/*
 * Builds the two-byte switch state query, command 37 then subcommand 2; BinarySwitch.requestReport
 * sends it and waits for the matching report.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class BinarySwitchGetRequest extends ReportWaitTask
{

    final BinarySwitch owner;

    BinarySwitchGetRequest(BinarySwitch owner, Callback callback)
    {
        super(owner, callback);
        this.owner = owner;
    }

    @Override
    public final Frame buildCommand()
    {
        final Frame frame = new Frame(2);
        frame.putByte((byte) 37);
        frame.putByte((byte) 2);
        return frame;
    }
}
