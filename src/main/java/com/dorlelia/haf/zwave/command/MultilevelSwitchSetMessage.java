/*
 * Builds the three-byte command 38, subcommand 1 frame carrying the level that
 * MultilevelSwitch.setLevel stored under the value property.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class MultilevelSwitchSetMessage extends CommandWaitTask
{

    final MultilevelSwitch owner;

    MultilevelSwitchSetMessage(MultilevelSwitch owner, Callback callback)
    {
        super(owner, callback);
        this.owner = owner;
    }

    @Override
    public final Frame buildCommand()
    {
        // The property must already hold a Byte; a missing one fails on unboxing.
        final byte value = (Byte) getProperty("value");
        final Frame frame = new Frame(3);
        frame.putByte((byte) 38);
        frame.putByte((byte) 1);
        frame.putByte(value);
        return frame;
    }
}
