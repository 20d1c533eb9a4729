/*
 * Builds the two-byte supported modes query, command 64 then subcommand 4;
 * ThermostatMode.requestSupportedModes sends it and waits for the subcommand-5 bitmask report.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class ThermostatModeSupportedRequest extends ReportWaitTask
{

    final ThermostatMode owner;

    ThermostatModeSupportedRequest(ThermostatMode owner, Callback callback)
    {
        super(owner, callback);
        this.owner = owner;
    }

    @Override
    public final Frame buildCommand()
    {
        final Frame frame = new Frame(2);
        frame.putByte((byte) 64);
        frame.putByte((byte) 4);
        return frame;
    }
}
