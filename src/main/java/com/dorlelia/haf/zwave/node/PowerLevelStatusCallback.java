/*
 * Answers a remote node's power level get: when the stick reports its level, a Powerlevel Report
 * goes back in reply to the stored request frame, carrying that level and the whole seconds left
 * until busyDeadline, and the frame is then accepted.
 */
package com.dorlelia.haf.zwave.node;

import android.os.Handler;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.FrameType;
import com.dorlelia.haf.zwave.command.Frame;
import com.dorlelia.haf.zwave.frame.ReportBase;

/** The stick's RF power level (0xBA): reported to the asking node with the seconds left at that level. */
final class PowerLevelStatusCallback extends ReportBase {
    final ZwaveControllerNode node;
    final Frame request;

    PowerLevelStatusCallback(ZwaveControllerNode node, Frame request) {
        super(node);
        this.node = node;
        this.request = request;
        prepare();
        setFunctionId((byte) 0xBA);
    }

    @Override
    public void onFrame(byte[] data, FrameType type) {
        // Byte 2 holds the level, so a shorter frame fails without any report.
        if (data.length < 3) {
            fail();
            return;
        }
        // Integer division truncates: a deadline 2.7 s away gives 2, and a past deadline gives a
        // negative value.
        long left = (node.busyDeadline - System.nanoTime()) / 1000000000L;
        byte level = data[2];
        // Level 0 or a negative time left reports 0 seconds; otherwise the seconds left are sent,
        // so 2.7 s left at level 3 reports 2.
        node.powerTestClient.sendPowerlevelReport(level, (byte) (level == 0 || left < 0 ? 0 : left),
                new Callback(new Handler(), "power level report", null), request);
        accept(type);
    }
}
