/*
 * Adds node 3 to the stick through StickLink, routes its frames to a ZwaveControllerNode built
 * from fixed NodeSettings, and checks byte for byte the replies node 3 receives. ask sends one
 * frame as node 3 and returns the first frame node 3 gets after it. Replication frames reach
 * replications through the node's listener.
 */
package com.dorlelia.haf.zwave;

import static org.junit.Assert.assertEquals;

import com.dorlelia.haf.zwave.message.replication.ReplicationMessage;
import com.dorlelia.haf.zwave.node.ReplicationNode;
import com.dorlelia.haf.zwave.node.ZwaveControllerNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.zwave.ZwaveStick;

/** The controller node answers another controller (node 3 behind the stand-in stick) from its settings. */
@RunWith(RobolectricTestRunner.class)
public class ControllerNodeTest {
	private final FrameRouter router = new FrameRouter();
	private final StickLink link = new StickLink(router);
	private final NodeSettings settings = new NodeSettings((byte) 1, (byte) 4, (byte) 5, 0x014D, 0x0102);
	private final List<ReplicationMessage> replications = new ArrayList<ReplicationMessage>();
	private ZwaveStick.Node other;

	@After
	public void tearDown() {
		link.close();
	}

	private byte[] ask(final byte... command) throws Exception {
		// Counting before sending keeps the reply to this frame apart from earlier ones. The test
		// must set other before calling this.
		final int before = other.received.size();
		link.stick.sendFromNode(3, command);
		StickLink.await(() -> other.received.size() > before);
		return other.received.get(before);
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02x ", b));
		return sb.toString().trim();
	}

	@Test
	public void answersVersionManufacturerAssociationPlusInfoPowerlevelAndReplication() throws Exception {
		other = link.stick.addNode(3, 0x02, 0x01, true);
		ZwaveControllerNode node = new ZwaveControllerNode((byte) 3, link.driver, link.driver, new Controller(), settings,
				message -> replications.add(message), link.driver);
		router.add(node);

		assertEquals("86 12 01 04 05 01 00 01 00", hex(ask((byte) 0x86, (byte) 0x11)));
		assertEquals("86 14 72 01", hex(ask((byte) 0x86, (byte) 0x13, (byte) 0x72)));
		assertEquals("86 14 31 00", hex(ask((byte) 0x86, (byte) 0x13, (byte) 0x31)));
		// The reply carries 0x014D twice and then 0x0102, the last value in settings.
		assertEquals("72 05 01 4d 01 4d 01 02", hex(ask((byte) 0x72, (byte) 0x04)));

		// Association: the lifeline is empty, then set to node 3
		assertEquals("85 03 01", hex(ask((byte) 0x85, (byte) 0x02, (byte) 0x01)).substring(0, 8));
		assertEquals("85 06 01", hex(ask((byte) 0x85, (byte) 0x05)));
		assertEquals("85 03 01 01 00 03", hex(ask((byte) 0x85, (byte) 0x01, (byte) 0x01, (byte) 0x03)));
		// settings is shared with the controller node, which stores node 3 as the lifeline. It is
		// polled because the change need not be visible yet when the reply arrives.
		StickLink.await(() -> settings.getLifelineNodeId() == 3);
		assertEquals("59 02 01 08 4c 69 66 65 6c 69 6e 65", hex(ask((byte) 0x59, (byte) 0x01, (byte) 0x01)));

		// substring(0, 5) keeps only the first two bytes of the reply.
		assertEquals("5e 02", hex(ask((byte) 0x5E, (byte) 0x01)).substring(0, 5));
		// Powerlevel: the stick's RF level, through the driver
		assertEquals("73 03 00 00", hex(ask((byte) 0x73, (byte) 0x02)));

		link.stick.sendFromNode(3, (byte) 0x21, (byte) 0x31, (byte) 0x01, (byte) 0x01, (byte) 0x05);
		// This frame reaches the test only through the listener lambda given to the node.
		StickLink.await(() -> replications.size() == 1);
		// the replication node forwards a transfer to its listener too
		new ReplicationNode(message -> replications.add(message)).onTransferScene((byte) 1, (byte) 3, (byte) 99);
		// One message comes from the frame and one from the direct onTransferScene call.
		assertEquals(2, replications.size());
	}
}
