/*
 * Builds the test-node report that answers a power-level test request, and copies the request's
 * security and CRC state onto the reply.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

/**
 * Six-byte frame: class 115, sub-command 6, test node id, status, then encapId written as a
 * short.
 */
final class PowerlevelTestNodeReportCommand extends CommandWaitTask {
    
    final PowerlevelHandler handler;
    final byte testNodeId;
    final byte status;
    /**
     * Holds the frameCount that PowerlevelHandler.sendTestNodeReport passes in.
     */
    final short encapId;
    /**
     * The received request frame; it must not be null, because buildCommand calls hasProperty on
     * it.
     */
    final Frame callback;

    PowerlevelTestNodeReportCommand(PowerlevelHandler handler, Callback cb, byte testNodeId, byte status, short encapId, Frame callback) {
        super(handler, cb);
        this.handler = handler;
        this.testNodeId = testNodeId;
        this.status = status;
        this.encapId = encapId;
        this.callback = callback;
    }

    @Override
    public final Frame buildCommand() {
        Frame frame = new Frame(6);
        frame.putByte((byte) 115);
        frame.putByte((byte) 6);
        frame.putByte(testNodeId);
        frame.putByte(status);
        // Fills the last two of the six bytes; for example, a count of 300 goes out as 0x01 0x2C.
        frame.putShort(encapId);
        
        // Same mapping as PowerlevelReportCommand: a missing "encrypted" marks the frame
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
