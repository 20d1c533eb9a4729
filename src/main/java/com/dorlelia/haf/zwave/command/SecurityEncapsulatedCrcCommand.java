package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

/**
 * Six-byte frame: class 115, sub-command 6, knockings, scene number, then encapId written as a
 * short.
 */
final class SecurityEncapsulatedCrcCommand extends CommandWaitTask {
    
    final SecurityHandler handler;
    final byte knockings;
    final byte sceneNumber;
    final short encapId;
    final Frame callback;

    SecurityEncapsulatedCrcCommand(SecurityHandler handler, Callback cb, byte knocking, byte sceneNumber, short encapId, Frame callback) {
        super(handler, cb);
        this.handler = handler;
        this.knockings = knocking;
        this.sceneNumber = sceneNumber;
        this.encapId = encapId;
        this.callback = callback;
    }

    @Override
    public final Frame buildCommand() {
        Frame frame = new Frame(6);
        frame.putByte((byte) 115);
        frame.putByte((byte) 6);
        frame.putByte(knockings);
        frame.putByte(sceneNumber);
        frame.putShort(encapId);
        
        // Same mapping as SecurityEncapsulatedCommand: a missing "encrypted" marks the frame
        // "plain", and a missing "crc16" marks it "no crc".
        if (!callback.hasProperty("encrypted")) {
            frame.setProperty("plain", Boolean.valueOf(true));
        }
        if (!callback.hasProperty("crc16")) {
            frame.setProperty("no crc", Boolean.valueOf(true));
        }
        
        return frame;
    }

}
