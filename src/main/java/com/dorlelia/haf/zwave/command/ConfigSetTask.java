/*
 * Builds the setParam frame: 112, 4, the parameter number, a size byte and the value bytes, so it
 * is four bytes plus the value length.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class ConfigSetTask extends CommandWaitTask {
    final ConfigCommand parent;
    final boolean withLength;

    ConfigSetTask(ConfigCommand command, Callback callback, boolean hasLength) {
        super(command, callback);
        parent = command;
        withLength = hasLength;
    }

    @Override
    public final Frame buildCommand() {
        byte param = (Byte)getProperty("param");
        byte[] value = (byte[])getProperty("value");
        int size;
        byte paramSize;

        // bit 7 of the size byte is set when there is no value or the flag is requested
        if (value == null) {
            // With no value the frame is just the four header bytes, and the size byte is 0x80.
            paramSize = -128;
            size = 4;
        } else if(withLength) {
            // Example: a 2-byte value with the flag gives 2 + 128 = 130, stored as byte 0x82, in a
            // 6-byte frame.
            paramSize = (byte)(value.length + 128);
            size = value.length + 4;
        } else {
            paramSize = (byte)value.length;
            size = value.length + 4;
        }

        Frame frame = new Frame(size);
        frame.putByte((byte)112);
        frame.putByte((byte)4);
        frame.putByte(param);
        frame.putByte(paramSize);

        if (value != null) {
            frame.putBytes(value);
        }

        return frame;
    }
}
