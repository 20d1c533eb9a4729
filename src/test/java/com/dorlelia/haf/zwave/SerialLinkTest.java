/*
 * Exercises Driver directly against the simulated stick: how SendData ends, the unsolicited frame
 * a node's report produces, retries after NAK, CAN or a missing ACK, the response timeout, and the
 * home id, product and node protocol requests. No router is used, so StickLink collects
 * unsolicited frames in its own list. Timing tests move the main looper's clock with
 * StickLink.pass, so timeouts fire at exact millisecond counts. Each test checks that the queue
 * moves on or the state machine is back to IDLE.
 */
package com.dorlelia.haf.zwave;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorlelia.haf.zwave.frame.info.NodeProtocolInfoReport;
import com.dorlelia.haf.zwave.frame.info.ProductInfoReport;
import com.dorlelia.haf.zwave.frame.report.DataReport;
import com.dorlelia.haf.zwave.frame.sendData.SendDataReply;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Serial API framing and the request state machine, through the driver against the stand-in stick. */
@RunWith(RobolectricTestRunner.class)
public class SerialLinkTest {
	private final StickLink link = new StickLink();

	@After
	public void tearDown() {
		link.close();
	}

	/** Records how a SendData request ended: the transmit status, or -1 on failure. */
	static class Result extends SendDataReply {
		/**
		 * One entry per end of the request, so a request that ended twice shows up as two entries.
		 */
		final List<Integer> outcomes = new ArrayList<Integer>();

		@Override
		public void onSuccess() {
			outcomes.add((int) getStatus());
		}

		@Override
		public void onFailure() {
			outcomes.add(-1);
		}
	}

	@Test
	public void sendDataGetsResponseCallbackAndTheNodesReport() throws Exception {
		link.stick.addNode(2, 0x11, 0x01, true, 0x20, 0x26);
		final Result set = new Result(), get = new Result(), lost = new Result();
		// Three requests queued back to back; the driver sends them one at a time and each gets
		// its own Result.
		link.driver.sendData((byte) 2, new byte[] { 0x26, 0x01, 0x42 }, set);
		link.driver.sendData((byte) 2, new byte[] { 0x26, 0x02 }, get);
		link.driver.sendData((byte) 9, new byte[] { 0x20, 0x02 }, lost);
		StickLink.await(() -> lost.outcomes.size() == 1 && link.unsolicited.size() == 1);
		assertEquals("[0]", set.outcomes.toString());
		assertEquals("[0]", get.outcomes.toString());
		// Node 9 was never added to the stick.
		assertEquals("unreachable node gives transmit status 1", "[1]", lost.outcomes.toString());
		// the node's report comes back as ApplicationCommandHandler [status, source, len, command...]
		assertArrayEquals(new byte[] { 0, 0x04, 0, 2, 3, 0x26, 0x03, 0x42 }, link.unsolicited.get(0).getData());
		// After all three requests the state machine is back to IDLE.
		assertEquals(State.IDLE, link.driver.getStateMachine().getState());
	}

	@Test
	public void nakCanAndMissingAckAreRetriedUpToThreeTimes() throws Exception {
		link.stick.addNode(2, 0x10, 0x01, true, 0x20);
		final Result nak = new Result(), can = new Result(), silent = new Result(), refused = new Result(), after = new Result();
		// Two NAKs, then the third try is accepted, so the request still succeeds with status 0.
		link.stick.nakNext(2);
		link.driver.sendData((byte) 2, new byte[] { 0x20, 0x01, 1 }, nak);
		StickLink.await(() -> nak.outcomes.size() == 1);
		assertEquals("[0]", nak.outcomes.toString());

		// One CAN is also answered by sending again.
		link.stick.cancelNext(1);
		link.driver.sendData((byte) 2, new byte[] { 0x20, 0x01, 2 }, can);
		StickLink.await(() -> can.outcomes.size() == 1);
		assertEquals("[0]", can.outcomes.toString());

		// The stick drops the next frame without an ACK, so only the ACK timeout can send it
		// again.
		link.stick.ignoreNext(1);
		link.driver.sendData((byte) 2, new byte[] { 0x20, 0x01, 3 }, silent);
		// At 1499 ms nothing is sent again; at 1500 ms the retry goes out, so the timeout is
		// exactly 1500 ms.
		StickLink.pass(1499);
		assertTrue("no retry before the ACK timeout", silent.outcomes.isEmpty());
		StickLink.pass(1);
		StickLink.await(() -> silent.outcomes.size() == 1);
		assertEquals("[0]", silent.outcomes.toString());

		// Three NAKs use up every try of the first request; the second request must still go out.
		link.stick.nakNext(3);
		link.driver.sendData((byte) 2, new byte[] { 0x20, 0x01, 4 }, refused);
		link.driver.sendData((byte) 2, new byte[] { 0x20, 0x01, 5 }, after);
		StickLink.await(() -> after.outcomes.size() == 1);
		assertEquals("three NAKs fail the request", "[-1]", refused.outcomes.toString());
		assertEquals("the queue goes on", "[0]", after.outcomes.toString());
		// The sim keeps its last value under 0x26 even for class 0x20 commands; 5 comes from the
		// request sent after the refused one.
		assertEquals(5, link.stick.getNode(2).values.get(0x26).intValue());
	}

	@Test
	public void aMissingResponseTimesOutAndFailsTheRequest() throws Exception {
		link.stick.addNode(2, 0x10, 0x01, true, 0x20);
		// the driver reads the home id and its node id when it starts
		StickLink.await(() -> link.driver.getHomeId() == 0xC0FFEE01 && link.driver.getNodeId() == 1);
		final List<String> got = new ArrayList<String>();
		// 0x99 is a function the stick does not answer: ACK only
		link.driver.send((byte) 0x99, new byte[0], new DataReport(null) {
			@Override
			public void onFailure() {
				got.add("failed");
			}
		});
		// the response timeout starts at the stick's ACK, which comes from its own thread
		StickLink.awaitNow(() -> link.driver.getStateMachine().getState() == State.WAIT_RESPONSE);
		StickLink.pass(1499);
		assertTrue(got.isEmpty());
		StickLink.pass(1);
		// Exactly 1500 ms after the ACK the request fails and the driver is idle again.
		assertEquals("[failed]", got.toString());
		assertEquals(State.IDLE, link.driver.getStateMachine().getState());
	}

	@Test
	public void homeIdProductInfoAndNodeProtocolInfo() throws Exception {
		link.stick.addNode(5, 0x21, 0x01, false, 0x31, 0x80, 0x84);
		link.stick.addNode(6, 0x40, 0x03, false, 0x62).flirs = true;
		final List<String> got = new ArrayList<String>();
		link.driver.send((byte) 0x20, new byte[0], new DataReport(null) {
			@Override
			public void onSuccess() {
				// Each home id byte is printed as two hex digits, so the ids set in StickLink read
				// "c0ffee01/1".
				got.add(String.format("%02x%02x%02x%02x/%d", getHomeId()[0], getHomeId()[1], getHomeId()[2],
						getHomeId()[3], getNodeId()));
			}
		});
		final ProductInfoReport product = new ProductInfoReport() {
			@Override
			public void onSuccess() {
				// The firmware version is printed in hex, "10000" as asserted.
				got.add(getProductType() + "/" + getProductId() + "/" + Integer.toHexString(getFirmwareVersion()));
			}
		};
		link.driver.send((byte) 0xFC, new byte[0], product);
		// Node 7 was never added, so its request fails and "7:none" is recorded.
		for (final int node : new int[] { 5, 6, 7 })
			link.driver.requestNodeInfo((byte) node, new NodeProtocolInfoReport(null) {
				@Override
				public void onSuccess() {
					// Node 6 was added non-listening but marked flirs; its generic and specific
					// types 0x40 and 0x03 print as 64/3.
					got.add(node + ":" + isListening() + "/" + isFlirs() + "/" + getGenericType() + "/" + getSpecificType());
				}

				@Override
				public void onFailure() {
					got.add(node + ":none");
				}
			});
		StickLink.await(() -> got.size() == 5);
		assertEquals("[c0ffee01/1, 1/2/10000, 5:false/false/33/1, 6:false/true/64/3, 7:none]", got.toString());
		// The product report also carries a nonce of 16 bytes.
		assertEquals(16, product.getNonce().length);
	}
}
