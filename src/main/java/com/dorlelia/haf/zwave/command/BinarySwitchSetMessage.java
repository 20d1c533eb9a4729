/*
 * Builds the three-byte command 37, subcommand 1 frame that sets the switch; the value comes from
 * the turnOn property that BinarySwitch.setOn stores.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class BinarySwitchSetMessage extends CommandWaitTask
{

    final BinarySwitch owner;

    BinarySwitchSetMessage(BinarySwitch owner, Callback callback)
    {
        super(owner, callback);
        this.owner = owner;
    }

    @Override
    public final Frame buildCommand()
    {
        final boolean on = (Boolean) getProperty("turnOn");
        final Frame frame = new Frame(3);
        frame.putByte((byte) 37);
        frame.putByte((byte) 1);
        // True is sent as byte -1, that is 0xFF, and false as 0.
        frame.putByte(on ? (byte) -1 : (byte) 0);
        return frame;
    }
}
