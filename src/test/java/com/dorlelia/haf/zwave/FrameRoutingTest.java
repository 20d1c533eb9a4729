/*
 * Runs ZwaveNodes over StickLink's driver and router. One test sends MultilevelSwitch commands to
 * a reachable node and to a node the stick lacks. The other feeds frames from several nodes and
 * checks which BasicCommandHandler listener hears each one. Every callback and listener appends to
 * got, and each wait polls its size, so the assertions check both order and drops.
 */
package com.dorlelia.haf.zwave;

import static org.junit.Assert.assertEquals;

import android.os.Handler;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.command.BasicCommandHandler;
import com.dorlelia.haf.zwave.command.MultiChannelUnsupportedHandler;
import com.dorlelia.haf.zwave.command.MultilevelSwitch;
import com.dorlelia.haf.zwave.node.ZwaveNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Commands to a node through its handlers and the driver, and incoming frames routed to the right handler. */
@RunWith(RobolectricTestRunner.class)
public class FrameRoutingTest {
	private final FrameRouter router = new FrameRouter();
	private final StickLink link = new StickLink(router);
	private final Controller controller = new Controller();
	private final List<String> got = new ArrayList<String>();

	@After
	public void tearDown() {
		link.close();
	}

	/**
	 * Logs "<name> ok" or "<name> <code>", so a failure code shows next to its task.
	 */
	private Callback callback(final String name) {
		return new Callback(new Handler(), name, null) {
			@Override
			public void onSuccess() {
				got.add(name + " ok");
			}

			@Override
			public void onFailure(int code) {
				got.add(name + " " + code);
			}
		};
	}

	/**
	 * Registers the node with the router so that frames from that id reach it.
	 */
	private ZwaveNode node(int id) {
		ZwaveNode node = new ZwaveNode((byte) id, link.driver, link.driver, controller);
		router.add(node);
		return node;
	}

	@Test
	public void aCommandReachesTheNodeAndItsReportComesBackAndAnUnreachableNodeNoMoreUntilItsStatusIsOk() throws Exception {
		link.stick.addNode(2, 0x11, 0x01, true, 0x26);
		ZwaveNode node = node(2);
		MultilevelSwitch dimmer = new MultilevelSwitch(link.driver, controller, (byte) 2, false, node);
		dimmer.setListener(level -> got.add("level " + level));
		node.addCommandClass(dimmer);
		dimmer.setLevel((byte) 40, callback("set"));
		dimmer.requestReport(callback("get"));
		// The three entries are set's success, the level the report carries, and then get's
		// success.
		StickLink.await(() -> got.size() == 3);
		assertEquals("[set ok, level 40, get ok]", got.toString());
		// The stick's node holds 40 under class 0x26, which shows the set reached it.
		assertEquals(40, link.stick.getNode(2).values.get(0x26).intValue());

		// a node the stick does not reach: transmit status 1 marks it unreachable and fails the task
		ZwaveNode gone = node(9);
		MultilevelSwitch lost = new MultilevelSwitch(link.driver, controller, (byte) 9, false, gone);
		gone.addCommandClass(lost);
		lost.setLevel((byte) 1, callback("lost"));
		StickLink.await(() -> got.size() == 4);
		assertEquals("lost 104", got.get(3));
		assertEquals(true, gone.isUnreachable());
		assertEquals(NodeStatus.UNREACHABLE, gone.getStatus());

		// while unreachable it is refused (105, the task fails 104) and sent nothing; once its status is OK again a set reaches it
		link.stick.addNode(9, 0x11, 0x01, true, 0x26);
		lost.setLevel((byte) 2, callback("refused"));
		StickLink.await(() -> got.size() == 5);
		gone.setStatus(NodeStatus.OK);
		lost.setLevel((byte) 3, callback("back"));
		StickLink.await(() -> got.size() == 6);
		assertEquals("[refused 104, back ok]", got.subList(4, 6).toString());
		// A single received frame means the refused set was never sent; only the last set arrived.
		assertEquals(1, link.stick.getNode(9).received.size());
		assertEquals(3, link.stick.getNode(9).values.get(0x26).intValue());
	}

	@Test
	public void incomingFramesReachTheirNodesHandlersS0PlainCrcAndMultiChannelEachEndPointOnlyItsOwn() throws Exception {
		ZwaveNode plain = node(4), crc = node(5), multi = node(6);
		BasicCommandHandler plainBasic = new BasicCommandHandler(link.driver, controller, (byte) 4, false, plain);
		plainBasic.setBasicListener(b -> got.add("node 4: " + b));
		plain.addCommandClass(plainBasic);

		// CRC-16 is enabled before the handler is built, because the handler takes
		// isCrc16Enabled() as a constructor argument.
		crc.enableCrc16();
		BasicCommandHandler crcBasic = new BasicCommandHandler(link.driver, controller, (byte) 5, crc.isCrc16Enabled(), crc);
		crcBasic.setBasicListener(b -> got.add("node 5: " + b));
		crc.addCommandClass(crcBasic);

		MultiChannelUnsupportedHandler endPoints = new MultiChannelUnsupportedHandler(link.driver, controller, (byte) 6, false, multi);
		multi.addCommandClass(endPoints);
		for (final byte ep : new byte[] { 1, 2 }) {
			BasicCommandHandler basic = new BasicCommandHandler(link.driver, controller, (byte) 6, false, multi);
			// Each of these Basic handlers on node 6 is tied to end point 1 or 2 through the
			// multi-channel handler; rootBasic gets no end point.
			basic.setEndPointHandler(endPoints, ep);
			basic.setBasicListener(b -> got.add("node 6." + ep + ": " + b));
			multi.addCommandClass(basic);
		}
		BasicCommandHandler rootBasic = new BasicCommandHandler(link.driver, controller, (byte) 6, false, multi);
		rootBasic.setBasicListener(b -> got.add("node 6: " + b));
		multi.addCommandClass(rootBasic);

		// S0: the node gets a nonce from the controller node's security, then sends its Basic Set encrypted
		byte[] key = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 };
		link.driver.setNetworkKey(new NetworkKey(key));
		link.stick.addNode(3, 0x10, 0x01, true, 0x20, 0x98);
		ZwaveNode secure = node(3);
		secure.enableSecurity();
		BasicCommandHandler secureBasic = new BasicCommandHandler(link.driver, controller, (byte) 3, false, secure);
		secureBasic.setController(secure.getSecurity());
		secureBasic.setBasicListener(b -> got.add("node 3: " + b));
		secure.addCommandClass(secureBasic);
		link.stick.sendSecureFromNode(3, key, (byte) 0x20, (byte) 0x01, (byte) 10);
		// This frame is awaited on its own first, so the encrypted frame, which needs a nonce
		// exchange, is logged before the plain frames sent next.
		StickLink.await(() -> got.size() == 1);

		link.stick.sendFromNode(4, (byte) 0x20, (byte) 0x01, (byte) 11);
		// Node 5 gets 12 wrapped with a checksum from crc16, then 13 with two zero bytes in place
		// of the checksum; only 12 may be logged.
		link.stick.sendFromNode(5, crc16((byte) 0x56, (byte) 0x01, (byte) 0x20, (byte) 0x03, (byte) 12));
		link.stick.sendFromNode(5, (byte) 0x56, (byte) 0x01, (byte) 0x20, (byte) 0x03, (byte) 13, (byte) 0, (byte) 0);
		// This frame is addressed to end point 2 of node 6, so only that end point's listener logs
		// 14. The plain frame after it goes to the root handler only.
		link.stick.sendFromNode(6, (byte) 0x60, (byte) 0x0D, (byte) 2, (byte) 0, (byte) 0x20, (byte) 0x03, (byte) 14);
		link.stick.sendFromNode(6, (byte) 0x20, (byte) 0x03, (byte) 17);
		// Node 7 was never added to the router, so this frame is dropped.
		link.stick.sendFromNode(7, (byte) 0x20, (byte) 0x01, (byte) 15);
		link.stick.sendFromNode(4, (byte) 0x20, (byte) 0x03, (byte) 16);
		// The wait is for six entries. A frame that should have been dropped but got through would
		// show up as a wrong list in the assertion below.
		StickLink.await(() -> got.size() == 6);
		assertEquals("bad CRC and unknown node dropped, a plain frame to the root only", "[node 3: 10, node 4: 11, node 5: 12, node 6.2: 14, node 6: 17, node 4: 16]", got.toString());
	}

	/** Appends the CRC-16 (CCITT, initial 0x1D0F) of the bytes. */
	static byte[] crc16(byte... data) {
		// The value lives in an int. Bits above 15 build up from the left shifts but never feed
		// back, because the test reads only bit 15 and 0x1021 touches only the low bits. The casts
		// below keep bits 8 to 15 and then 0 to 7, high byte first.
		int crc = 0x1D0F;
		for (byte b : data) {
			crc ^= (b & 0xff) << 8;
			for (int i = 0; i < 8; i++)
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
		}
		byte[] out = java.util.Arrays.copyOf(data, data.length + 2);
		out[data.length] = (byte) (crc >> 8);
		out[data.length + 1] = (byte) crc;
		return out;
	}
}
