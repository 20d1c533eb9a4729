/*
 * Exercises the Controller's command queue through RecordingNetwork. Only one command is in flight
 * at a time, and a Get holds the queue until its report arrives or it times out. An unanswered Get
 * is retried, and a missing ACK fails the command and marks the node unreachable. Robolectric's
 * paused main looper drives the clock, so timeouts fire only when wait() moves it forward.
 */
package com.dorlelia.haf.zwave.command;

import static com.dorlelia.haf.zwave.command.RecordingNetwork.bytes;
import static com.dorlelia.haf.zwave.command.RecordingNetwork.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.command.listener.ByteSender;
import com.dorlelia.haf.zwave.node.Node;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Commands queue on the controller: one at a time, with timeout, retries and no-ACK handling. */
@RunWith(RobolectricTestRunner.class)
public class CommandQueueTest {
    private final RecordingNetwork net = new RecordingNetwork();
    private final Controller controller = new Controller(new Handler(Looper.getMainLooper()));
    private final Node node = new Node((byte) 5);

    /**
     * Advances the looper clock by millis and runs every task that falls due; this is how the 3000
     * ms timeouts are made to fire.
     */
    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void reportWaitHoldsTheQueueUntilItsReport() {
        BatteryHandler battery = new BatteryHandler(net, controller, (byte) 5, false, node);
        final List<Byte> levels = new ArrayList<Byte>();
        battery.setBatteryListener(new ByteSender() {
            @Override
            public void onBatteryLevel(byte b) {
                levels.add(b);
            }
        });
        BasicCommandHandler basic = new BasicCommandHandler(net, controller, (byte) 5, false, node);
        Outcome batteryGet = new Outcome();
        Outcome basicGet = new Outcome();
        battery.sendBatteryGet(batteryGet);
        basic.sendBasicGet(basicGet);
        idle();
        // The battery Get is on the air and the Basic Get waits behind it, so one frame has been
        // sent and one command is still queued.
        assertEquals(1, net.sent.size());
        assertEquals(1, controller.getQueueSize());

        // The battery report 0x5A reaches the listener and completes the Get. That frees the
        // queue, so the Basic Get is sent next; with no Basic report it stays unfinished.
        new Router(battery, basic).deliver(bytes(0x80, 0x03, 0x5A));
        idle();

        assertTrue(batteryGet.succeeded);
        assertEquals((byte) 0x5A, (byte) levels.get(0));
        assertArrayEquals(bytes(0x20, 0x02), net.last());
        assertFalse(basicGet.succeeded);
    }

    @Test
    public void unansweredGetIsRetriedThenFailsAndFreesTheQueue() {
        BinarySwitch binary = new BinarySwitch(net, controller, (byte) 5, false, node);
        Outcome get = new Outcome();
        Outcome set = new Outcome();
        binary.requestReport(get);
        binary.setOn(true, set);
        idle();
        // 3000 ms from the ACK, two retries
        wait(3000);
        wait(3000);
        // Sends at 0, 3000 and 6000 ms give three frames, and the Get has not failed yet.
        assertEquals(3, net.sent.size());
        assertEquals(0, get.error);
        // The third timeout, at 9000 ms, fails the Get with 104; only then does the queued Set go
        // out and succeed.
        wait(3000);

        assertEquals(104, get.error);
        assertArrayEquals(bytes(0x25, 0x01, 0xFF), net.last());
        assertTrue(set.succeeded);
    }

    @Test
    public void commandWithoutAckMarksTheNodeUnreachable() {
        // A non-zero status in the transmit callback is treated as a send without ACK.
        net.txStatus = 1;
        Outcome set = new Outcome();
        new BasicCommandHandler(net, controller, (byte) 5, false, node).sendBasicSet((byte) 1, set);
        idle();

        assertTrue(node.isUnreachable());
        assertEquals(104, set.error);
        // the retry found the node unreachable and sent nothing
        assertEquals(1, net.sent.size());
    }

    @Test
    public void getWithoutAckKeepsWaitingForTheReportBehindTheQueue() {
        // Only the battery Get sees status 1: it reaches sendData before txStatus is set back to 0
        // below. The Set for node 6 queued behind it goes out from the looper with status 0.
        net.txStatus = 1;
        BatteryHandler battery = new BatteryHandler(net, controller, (byte) 5, false, node);
        Outcome batteryGet = new Outcome();
        Outcome next = new Outcome();
        battery.sendBatteryGet(batteryGet);
        new MultilevelSwitch(net, controller, (byte) 6, false, new Node((byte) 6)).setLevel((byte) 9, next);
        net.txStatus = 0;
        idle();
        // the queue went on to the next command
        assertTrue(next.succeeded);

        // the sleeping node wakes and reports within the timeout
        new Router(battery).deliver(bytes(0x80, 0x03, 0x40));
        idle();
        assertTrue(batteryGet.succeeded);
    }
}
