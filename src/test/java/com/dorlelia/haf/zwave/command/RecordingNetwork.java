/*
 * Implements Network for the tests. sendData records a copy of each payload, then posts to the
 * main looper the reply the stick would give and, when a peer is set, a delivery of the payload to
 * that Router. Nothing posted happens until the looper is idled. txStatus and answer decide what
 * the reply says and whether one comes at all.
 */
package com.dorlelia.haf.zwave.command;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.dorlelia.haf.zwave.FrameType;
import com.dorlelia.haf.zwave.frame.sendData.SendDataReply;
import com.dorlelia.haf.zwave.network.Network;

import java.util.ArrayList;
import java.util.List;

/**
 * Test network: records each ZW_SendData payload, answers it as the stick does (RES, then the
 * transmit status callback) on the main looper, and hands the payload on to a peer's router.
 */
final class RecordingNetwork implements Network {
    final List<byte[]> sent = new ArrayList<byte[]>();
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Status byte placed fourth in the transmit callback; 0 lets the command complete. It is read
     * at send time, so a later change affects only later sends.
     */
    byte txStatus = 0;
    /**
     * When false, sendData posts no reply, and the command is left waiting on it.
     */
    boolean answer = true;
    Router peer;
    /** Applied to each payload on its way to the peer (null: unchanged). */
    Tamper tamper;

    static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    /** Runs what is queued on the main looper. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    interface Tamper {
        void apply(byte[] payload);
    }

    @Override
    public void sendData(byte nodeId, byte[] payload, final SendDataReply reply) {
        // Cloned so later changes to the caller's array cannot alter what the tests assert on.
        final byte[] copy = payload.clone();
        sent.add(copy);
        if (answer) {
            // Captured now, so the posted answer carries the status in force when the frame was
            // sent.
            final byte status = txStatus;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reply.setCallbackId((byte) 1);
                    reply.onFrame(new byte[] {1, 0x13, 1}, FrameType.RES);
                    reply.onFrame(new byte[] {0, 0x13, 1, status}, FrameType.REQ);
                }
            });
        }
        // Frames sent with a non-zero status are never delivered to the peer.
        final Router to = peer;
        if (to != null && txStatus == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A second clone lets the tamper change the delivered frame while the recorded
                    // copy stays as it was sent.
                    byte[] frame = copy.clone();
                    if (tamper != null) {
                        tamper.apply(frame);
                    }
                    to.deliver(frame);
                }
            });
        }
    }

    byte[] last() {
        // Throws IndexOutOfBoundsException when nothing has been sent.
        return sent.get(sent.size() - 1);
    }
}
