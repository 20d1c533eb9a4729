/*
 * Builds the three-byte command 68, subcommand 1 frame carrying the byte of the FanMode that
 * ThermostatFanMode.setMode stored under the mode property.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class ThermostatFanModeSetMessage extends CommandWaitTask
{

    final ThermostatFanMode owner;

    ThermostatFanModeSetMessage(ThermostatFanMode owner, Callback callback)
    {
        super(owner, callback);
        this.owner = owner;
    }

    @Override
    public final Frame buildCommand()
    {
        final FanMode mode = (FanMode) getProperty("mode");
        final Frame frame = new Frame(3);
        frame.putByte((byte) 68);
        frame.putByte((byte) 1);
        frame.putByte(mode.value);
        return frame;
    }
}
