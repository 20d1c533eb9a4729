package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class SendEncapsulatedCommand extends CommandWaitTask {

    SendEncapsulatedCommand(SecureFrameHandler handler, Callback callback, Frame request) {
        super(handler, callback);
        owner = handler;
        this.request = request;
        sequence = 1;
        flags = 0;
        options = 0;
        maxWait = 256;
        maxLength = 256;
    }

    final SecureFrameHandler owner;
    final byte sequence;
    final byte flags;
    final byte options;
    final short maxWait;
    final short maxLength;
    final Frame request;

    @Override
    public final Frame buildCommand() {
        // Nine bytes: two header bytes, three single bytes and two big-endian shorts. 256 goes out
        // as 0x01 0x00.
        Frame sec = new Frame(9);
        sec.putByte((byte) SecureFrameHandler.COMMAND_CLASS_ID);
        sec.putByte((byte) SecureFrameHandler.CMD_SECURITY_MESSAGE_ENCAP);
        sec.putByte(sequence);
        sec.putByte(flags);
        sec.putByte(options);
        sec.putShort(maxWait);
        sec.putShort(maxLength);

        // Unless the request carries "encrypted" or "crc16", the reply is marked "plain" or "no
        // crc" to match.
        if (!request.hasProperty("encrypted"))
            sec.setProperty("plain", true);
        if (!request.hasProperty("crc16"))
            sec.setProperty("no crc", true);

        return sec;
    }
}
