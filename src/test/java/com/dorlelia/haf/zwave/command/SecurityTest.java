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
import com.dorlelia.haf.zwave.NetworkKey;
import com.dorlelia.haf.zwave.command.listener.ByteListener;
import com.dorlelia.haf.zwave.command.listener.ByteReceiver;
import com.dorlelia.haf.zwave.command.listener.PayloadListener;
import com.dorlelia.haf.zwave.command.listener.TransportListener;
import com.dorlelia.haf.zwave.node.Node;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * S0 between two nodes: the controller (node 1) and a device (node 5), each with its own
 * security handler, a basic handler that decrypts through it, and a network that delivers to the
 * other side.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    private static final byte[] KEY = bytes(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15);

    /** One side of the link. */
    private static final class Side {
        final RecordingNetwork net = new RecordingNetwork();
        final SecurityCommandHandler security;
        final BasicCommandHandler basic;
        final Association association;
        final Router router;
        final List<Byte> received = new ArrayList<Byte>();

        Side(byte own, byte peer) {
            Controller controller = new Controller(new Handler(Looper.getMainLooper()));
            Node peerNode = new Node(peer);
            security = new SecurityCommandHandler(new Node(own), net, controller, peer, false, peerNode);
            basic = new BasicCommandHandler(net, controller, peer, false, peerNode);
            basic.setController(security);
            basic.setBasicListener(new ByteReceiver() {
                @Override
                public void onReceiveByte(byte b) {
                    received.add(b);
                }
            });
            association = new Association(net, controller, peer, false, peerNode);
            association.setController(security);
            router = new Router(basic, association, security);
        }
    }

    private Side controller;
    private Side device;

    private static List<byte[]> withHeader(List<byte[]> frames, int cc, int cmd) {
        List<byte[]> found = new ArrayList<byte[]>();
        for (byte[] f : frames) {
            if (f[0] == (byte) cc && f[1] == (byte) cmd) {
                found.add(f);
            }
        }
        return found;
    }

    @Before
    public void link() {
        controller = new Side((byte) 1, (byte) 5);
        device = new Side((byte) 5, (byte) 1);
        controller.net.peer = device.router;
        device.net.peer = controller.router;
    }

    private void shareKey() {
        controller.security.setNetworkKey(new NetworkKey(KEY));
        device.security.setNetworkKey(new NetworkKey(KEY));
    }

    @Test
    public void networkKeyDerivesTheSpecKeys() {
        // AES-128-ECB of 16 x 0xAA and 16 x 0x55 under 000102..0F (computed with openssl)
        NetworkKey key = new NetworkKey(KEY);
        assertArrayEquals(bytes(0xfb, 0xd4, 0x9b, 0x09, 0x1a, 0x38, 0xf8, 0x7a,
                0xd5, 0xc3, 0xee, 0x25, 0x80, 0xba, 0x41, 0x4c), key.getEncryptionKey());
        assertArrayEquals(bytes(0xa5, 0x54, 0x8f, 0x94, 0x15, 0x01, 0x84, 0x20,
                0x2f, 0x82, 0x00, 0xaa, 0xa9, 0xd0, 0x2d, 0x56), key.getAuthKey());
        assertArrayEquals(KEY, key.getBytes());
    }

    @Test
    public void encryptedCommandReachesTheOtherSide() {
        shareKey();
        Outcome sent = new Outcome();
        controller.basic.sendBasicSet((byte) 0x63, sent);
        idle();

        assertTrue(sent.succeeded);
        assertEquals(1, device.received.size());
        assertEquals((byte) 0x63, (byte) device.received.get(0));
        // nonce get, then the encapsulated frame: 98 81, 8-byte IV, sequence + 3 bytes, nonce id, MAC
        assertArrayEquals(bytes(0x98, 0x40), controller.net.sent.get(0));
        assertEquals(10, withHeader(device.net.sent, 0x98, 0x80).get(0).length);
        byte[] encapsulated = withHeader(controller.net.sent, 0x98, 0x81).get(0);
        assertEquals(23, encapsulated.length);
        assertEquals(device.net.sent.get(0)[2], encapsulated[encapsulated.length - 9]);
    }

    @Test
    public void frameWithWrongMacIsDropped() {
        shareKey();
        controller.net.tamper = new RecordingNetwork.Tamper() {
            @Override
            public void apply(byte[] payload) {
                if (payload[1] == (byte) 0x81) {
                    payload[payload.length - 1] ^= 1;
                }
            }
        };
        controller.basic.sendBasicSet((byte) 0x63, new Outcome());
        idle();

        assertEquals(0, device.received.size());
    }

    @Test
    public void nonceIsUsedOnce() {
        shareKey();
        final List<byte[]> encapsulated = new ArrayList<byte[]>();
        controller.net.tamper = new RecordingNetwork.Tamper() {
            @Override
            public void apply(byte[] payload) {
                if (payload[1] == (byte) 0x81) {
                    encapsulated.add(payload.clone());
                }
            }
        };
        controller.basic.sendBasicSet((byte) 0x63, new Outcome());
        idle();
        device.router.deliver(encapsulated.get(0));

        assertEquals(1, device.received.size());
    }

    @Test
    public void longFrameGoesInTwoPartsAndIsReassembled() {
        shareKey();
        final byte[] members = new byte[30];
        for (int i = 0; i < members.length; i++) {
            members[i] = (byte) (i + 2);
        }
        controller.association.setReportListener(new PayloadListener() {
            @Override
            public void onPayload(Frame frame) {
                controller.association.sendAssociationReport(members, new Outcome(), frame);
            }

            @Override
            public void onRawPayload(byte[] data) {
            }

            @Override
            public void onRawFrame(byte[] raw, Frame frame) {
            }

            @Override
            public void onGroupingsGet(Frame frame) {
            }

            @Override
            public void onSpecificGroupGet(Frame frame) {
            }
        });
        final List<Byte> report = new ArrayList<Byte>();
        device.association.setListener(new ByteListener() {
            @Override
            public void onBytePair(byte group, byte maxNodes) {
                report.add(group);
            }
        });
        Outcome asked = new Outcome();
        device.association.requestGroup((byte) 1, asked);
        idle();

        // 35 bytes of report: 28 in the first part, 7 in the second
        assertEquals(2, withHeader(controller.net.sent, 0x98, 0x81).size());
        assertEquals(1, report.size());
        assertTrue(asked.succeeded);
    }

    @Test
    public void keyExchangeInstallsTheNetworkKeyOnTheNewNode() {
        controller.security.setNetworkKey(new NetworkKey(KEY));
        final List<byte[]> keys = new ArrayList<byte[]>();
        device.security.setListener(new TransportListener() {
            @Override
            public void onTransportData(byte[] data) {
                keys.add(data);
                device.security.sendNetworkKeyVerify(new Outcome());
            }

            @Override
            public void onTransportSent() {
            }

            @Override
            public void onTransportReceived() {
            }

            @Override
            public void onNetworkKeyReset() {
            }

            @Override
            public void onSecurityCommandsSupportedGet() {
            }
        });
        Outcome setup = new Outcome();
        controller.security.setupNodeKeys(setup);
        idle();

        assertArrayEquals(bytes(0x98, 0x04, 0x00), controller.net.sent.get(0));
        assertArrayEquals(bytes(0x98, 0x05, 0x00), device.net.sent.get(0));
        assertEquals(1, keys.size());
        assertArrayEquals(KEY, keys.get(0));
        // the Key Verify came under the new key, or the controller would not have taken it
        assertTrue(setup.succeeded);

        // and from now on both sides talk under it
        device.basic.sendBasicSet((byte) 0x11, new Outcome());
        idle();
        assertEquals((byte) 0x11, (byte) controller.received.get(0));
    }

    @Test
    public void rejectedSchemeEndsKeySetup() {
        controller.security.setNetworkKey(new NetworkKey(KEY));
        device.net.peer = null;
        controller.net.peer = null;
        Outcome setup = new Outcome();
        controller.security.setupNodeKeys(setup);
        idle();
        controller.router.deliver(bytes(0x98, 0x05, 0x01));
        idle();
        // one retry: the scheme get goes out again and is refused again
        assertEquals(2, withHeader(controller.net.sent, 0x98, 0x04).size());
        controller.router.deliver(bytes(0x98, 0x05, 0x01));
        idle();

        assertFalse(setup.succeeded);
        assertEquals(104, setup.error);
    }
}
