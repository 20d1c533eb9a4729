package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

/**
 * Four-byte frame: class 115, sub-command 3, knockings, then scene number.
 */
final class SecurityEncapsulatedCommand extends CommandWaitTask {
    
    final SecurityHandler handler;
    final byte knockings;
    final byte sceneNumber;
    final Frame callback;

    SecurityEncapsulatedCommand(SecurityHandler handler, Callback cb, byte knocking, byte sceneNumber, Frame callback) {
        super(handler, cb);
        this.handler = handler;
        this.knockings = knocking;
        this.sceneNumber = sceneNumber;
        this.callback = callback;
    }

    @Override
    public final Frame buildCommand() {
        Frame frame = new Frame(4);
        frame.putByte((byte) 115);
        frame.putByte((byte) 3);
        frame.putByte(knockings);
        frame.putByte(sceneNumber);
        
        // Flags come from the callback frame. Without "encrypted" the outgoing frame is marked
        // "plain", and without "crc16" it is marked "no crc".
        if (!callback.hasProperty("encrypted")) {
            frame.setProperty("plain", Boolean.valueOf(true));
        }
        if (!callback.hasProperty("crc16")) {
            frame.setProperty("no crc", Boolean.valueOf(true));
        }
        
        return frame;
    }

}
