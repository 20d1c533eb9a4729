/*
 * Builds the power-level report sent in answer to a received request. The callback field holds
 * that request frame, not a Callback, and it decides the security and CRC flags of the reply.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

/**
 * Four-byte frame: class 115, sub-command 3, power level, then timeout.
 */
final class PowerlevelReportCommand extends CommandWaitTask {
    
    final PowerlevelHandler handler;
    final byte level;
    final byte timeout;
    /**
     * Must not be null, because buildCommand reads its properties.
     */
    final Frame callback;

    PowerlevelReportCommand(PowerlevelHandler handler, Callback cb, byte level, byte timeout, Frame callback) {
        super(handler, cb);
        this.handler = handler;
        this.level = level;
        this.timeout = timeout;
        this.callback = callback;
    }

    @Override
    public final Frame buildCommand() {
        Frame frame = new Frame(4);
        frame.putByte((byte) 115);
        frame.putByte((byte) 3);
        // level and timeout are written raw, exactly as they were given to sendPowerlevelReport.
        frame.putByte(level);
        frame.putByte(timeout);
        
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
