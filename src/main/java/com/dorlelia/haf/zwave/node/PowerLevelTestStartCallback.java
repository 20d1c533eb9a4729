/*
 * One turn of the power level test loop: it waits for the stick's answers to function 0xBE, counts
 * an acknowledged test frame into node.powerLevelTest.ackCount, then calls startPowerTest again
 * with one frame fewer, or with zero after a failure. Each frame sent gets its own instance, so
 * remaining, powerLevel and returnTo pass unchanged from turn to turn.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.zwave.FrameType;
import com.dorlelia.haf.zwave.command.Frame;
import com.dorlelia.haf.zwave.frame.ReportBase;

/** One test frame sent (0xBE): counts its ACK and sends the next, until the count runs out. */
final class PowerLevelTestStartCallback extends ReportBase {
    final ZwaveControllerNode node;
    final short remaining;
    final byte powerLevel;
    final Frame returnTo;

    PowerLevelTestStartCallback(ZwaveControllerNode node, short remaining, byte powerLevel, Frame returnTo) {
        super(node);
        this.node = node;
        this.remaining = remaining;
        this.powerLevel = powerLevel;
        this.returnTo = returnTo;
        prepare();
        setFunctionId((byte) 0xBE);
    }

    @Override
    public void onFrame(byte[] data, FrameType type) {
        // The RES reply only says whether the stick took the request; a short frame or a zero in
        // byte 2 fails the turn.
        if (type == FrameType.RES) {
            if (data.length < 3 || data[2] == 0)
                fail();
            else
                accept(type);
            return;
        }
        // On the later callback frame, status 0 in byte 3 counts as an ACK; any other status, or a
        // frame under four bytes, is accepted without counting.
        if (data.length >= 4 && data[3] == 0)
            node.powerLevelTest.ackCount++;
        accept(type);
    }

    @Override
    public void onSuccess() {
        // Example: remaining 10 restarts with 9; the cast keeps the short type.
        node.startPowerTest((short) (remaining - 1), powerLevel, returnTo);
    }

    @Override
    public void onFailure() {
        // A failure passes a count of zero rather than going on with the frames still left.
        node.startPowerTest((short) 0, powerLevel, returnTo);
    }
}
