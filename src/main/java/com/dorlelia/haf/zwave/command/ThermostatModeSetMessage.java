/*
 * Builds the three-byte command 64, subcommand 1 frame; its last byte is the value of the
 * ThermostatModeType that ThermostatMode.setMode stored under the mode property.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class ThermostatModeSetMessage extends CommandWaitTask
{

    final ThermostatMode owner;

    ThermostatModeSetMessage(ThermostatMode owner, Callback callback)
    {
        super(owner, callback);
        this.owner = owner;
    }

    @Override
    public final Frame buildCommand()
    {
        final ThermostatModeType mode = (ThermostatModeType) getProperty("mode");
        final Frame frame = new Frame(3);
        frame.putByte((byte) 64);
        frame.putByte((byte) 1);
        frame.putByte(mode.value);
        return frame;
    }
}
