/*
 * Checks both encapsulations. Handlers built with the CRC flag wrap outgoing commands in CRC-16
 * encapsulation and drop incoming frames whose checksum does not match. A handler bound to an end
 * point through setEndPointHandler has its Gets wrapped in Multi Channel frames and its reports
 * unwrapped. Listener arguments from both tests are gathered in the shared calls list.
 */
package com.dorlelia.haf.zwave.command;

import static com.dorlelia.haf.zwave.command.RecordingNetwork.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.command.listener.BoolSetter;
import com.dorlelia.haf.zwave.command.listener.ByteSender;
import com.dorlelia.haf.zwave.node.Node;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** CRC-16 (0x56) and Multi Channel (0x60) encapsulation, both ways. */
@RunWith(RobolectricTestRunner.class)
public class EncapsulationTest {
    private final RecordingNetwork net = new RecordingNetwork();
    private final Controller controller = new Controller(new Handler(Looper.getMainLooper()));
    private final Node node = new Node((byte) 5);
    /**
     * Listener arguments in arrival order, indexed by the assertions.
     */
    private final List<Object> calls = new ArrayList<Object>();

    @Test
    public void crcWrapsOutgoingFramesAndChecksIncomingOnes() {
        new BasicCommandHandler(net, controller, (byte) 5, true, node).sendBasicSet((byte) 0x63, new Outcome());
        shadowOf(Looper.getMainLooper()).idle();
        // CRC-16/AUG-CCITT (poly 0x1021, init 0x1D0F) of 56 01 20 01 63 is 0xB6FF
        assertArrayEquals(bytes(0x56, 0x01, 0x20, 0x01, 0x63, 0xB6, 0xFF), net.last());

        BatteryHandler battery = new BatteryHandler(net, controller, (byte) 5, true, node);
        battery.setBatteryListener(new ByteSender() {
            @Override
            public void onBatteryLevel(byte b) {
                calls.add(b);
            }
        });
        Router router = new Router(battery);
        // The first frame ends in its checksum 0xCA 0x7B. The second keeps that checksum but
        // changes the level to 0x5B, so it fails the check and never reaches the listener, which
        // leaves one call.
        router.deliver(bytes(0x56, 0x01, 0x80, 0x03, 0x5A, 0xCA, 0x7B));
        router.deliver(bytes(0x56, 0x01, 0x80, 0x03, 0x5B, 0xCA, 0x7B));

        assertEquals(1, calls.size());
        assertEquals((byte) 0x5A, calls.get(0));
    }

    @Test
    public void multiChannelWrapsForTheEndPointAndUnwrapsItsReports() {
        MultiChannelUnsupportedHandler host = new MultiChannelUnsupportedHandler(net, controller, (byte) 5, false, node);
        BinarySwitch outlet = new BinarySwitch(net, controller, (byte) 5, false, node);
        // Binds the switch to end point 2 of the host handler, which does the Multi Channel
        // wrapping for it.
        outlet.setEndPointHandler(host, (byte) 2);
        outlet.setListener(new BoolSetter() {
            @Override
            public void setFlag(boolean flag) {
                calls.add(flag);
            }
        });
        Outcome get = new Outcome();
        outlet.requestReport(get);
        shadowOf(Looper.getMainLooper()).idle();
        // Source end point 0, destination end point 2, then the inner Binary Switch Get.
        assertArrayEquals(bytes(0x60, 0x0D, 0x00, 0x02, 0x25, 0x02), net.last());

        // The reply comes from end point 2 to end point 0. Once unwrapped, its 0xFF becomes true
        // and completes the pending Get.
        new Router(outlet).deliver(bytes(0x60, 0x0D, 0x02, 0x00, 0x25, 0x03, 0xFF));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(get.succeeded);
        assertEquals(true, calls.get(0));
    }
}
