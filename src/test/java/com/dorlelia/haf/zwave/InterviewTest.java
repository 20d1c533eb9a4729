package com.dorlelia.haf.zwave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import com.dorlelia.haf.channel.ButtonChannel;
import com.dorlelia.haf.channel.DimmerChannel;
import com.dorlelia.haf.channel.value.ButtonEvent;
import com.dorlelia.haf.channel.value.ButtonValue;
import com.dorlelia.haf.channel.value.LevelValue;
import com.dorlelia.haf.data.NodeRecord;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.node.ProbedNode;
import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.node.generic.GenericMultilevelSwitch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Interviewing nodes the stand-in stick simulates, the record the interview leaves, and nodes rebuilt from it. */
@RunWith(RobolectricTestRunner.class)
public class InterviewTest {
	private final FrameRouter router = new FrameRouter();
	private final StickLink link = new StickLink(router);
	private final Controller controller = new Controller();

	@After
	public void tearDown() {
		link.close();
	}

	private JSONObject interview(int id, int generic, int specific, int... ccs) throws Exception {
		ProbedNode node = probe(id, generic, specific, ccs);
		assertFalse(node.isKnownDevice());
		return node.toJson();
	}

	private ProbedNode probe(int id, int generic, int specific, int... ccs) throws Exception {
		byte[] classes = new byte[ccs.length];
		for (int i = 0; i < ccs.length; i++)
			classes[i] = (byte) ccs[i];
		final ProbedNode node = new ProbedNode(new NodeInfo((byte) id, (byte) generic, (byte) specific, classes),
				link.driver, link.driver, controller, link.driver);
		router.add(node);
		final List<String> result = new ArrayList<String>();
		node.probe(new Callback(new Handler(), "probe", null) {
			@Override
			public void onSuccess() {
				result.add("ok");
			}

			@Override
			public void onFailure(int code) {
				result.add("failed " + code);
			}
		});
		StickLink.await(() -> !result.isEmpty());
		assertEquals("[ok]", result.toString());
		return node;
	}

	@Test
	public void aSleepingSensorIsInterviewedAndRecorded() throws Exception {
		link.stick.addNode(5, 0x21, 0x01, false, 0x31, 0x80, 0x84, 0x86, 0x72, 0x85);
		link.stick.getNode(5).manufacturer = 0x0086;
		JSONObject record = interview(5, 0x21, 0x01, 0x31, 0x80, 0x84, 0x86, 0x72, 0x85);
		assertEquals("{\"type\":\"zwave\",\"nodeid\":5,\"sleepy\":true,\"flirs\":false,\"gtype\":33,\"stype\":1,"
				+ "\"manufacturer\":134,\"producttype\":1,\"productid\":1,\"zlibversion\":\"4.5\",\"fwversion\":\"1.0\","
				+ "\"ccs\":[49,128,132,134,114,133],\"ccv\":{\"49\":1,\"114\":1,\"128\":1,\"132\":1,\"133\":1,\"134\":1},"
				+ "\"sccv\":{},\"sensors\":[1],\"sscale\":{},\"assoc\":{\"groups\":[{\"nr\":4,\"devs\":[]}]}}", record.toString());
		// the lifeline (group 1) now points at the stick's own node
		assertEquals("[1]", link.stick.getNode(5).groups.get(1).toString());
	}

	@Test
	public void aDimmerRebuiltFromItsRecordDrivesItsBoundDevice() throws Exception {
		link.stick.addNode(2, 0x11, 0x01, true, 0x26, 0x86, 0x72);
		JSONObject record = interview(2, 0x11, 0x01, 0x26, 0x86, 0x72);
		ZwaveNode node = DeviceRegistry.fromRecord(record, link.driver, link.driver, controller);
		assertTrue(node instanceof GenericMultilevelSwitch);
		router.add(node);
		NodeRecord devices = new NodeRecord();
		node.bind(devices, new int[] { 7 });
		final LevelValue level = ((DimmerChannel) devices.get(7)).getValue();

		// a report from the stick changes the bound value
		link.stick.sendFromNode(2, (byte) 0x26, (byte) 0x03, (byte) 0x33);
		StickLink.await(() -> level.getLevel() == 0x33);
		// the app's command reaches the node behind the stick
		level.setLevel(20, new Callback(new Handler(), "set", null));
		StickLink.await(() -> Integer.valueOf(20).equals(link.stick.getNode(2).values.get(0x26)));
		// and polling asks the node again
		node.refresh();
		StickLink.await(() -> level.getLevel() == 20);

		JSONObject repeater = new JSONObject().put("nodeid", 4).put("gtype", 0x0F).put("ccs", new JSONArray());
		assertTrue(DeviceRegistry.fromRecord(repeater, link.driver, link.driver, controller).isRepeater());
	}

	@Test
	public void aRemoteSwitchRebuiltFromItsRecordReportsButtonPresses() throws Exception {
		JSONObject record = new JSONObject().put("nodeid", 12).put("gtype", 0x12).put("ccs", new JSONArray().put(0x20));
		ZwaveNode node = DeviceRegistry.fromRecord(record, link.driver, link.driver, controller);
		router.add(node);
		NodeRecord devices = new NodeRecord();
		node.bind(devices, new int[] { 1, 2 });
		final ButtonValue first = ((ButtonChannel) devices.get(1)).getValue();
		final ButtonValue second = ((ButtonChannel) devices.get(2)).getValue();
		link.stick.sendFromNode(12, (byte) 0x20, (byte) 0x01, (byte) 0xFF);
		link.stick.sendFromNode(12, (byte) 0x20, (byte) 0x01, (byte) 0x00);
		link.stick.sendFromNode(12, (byte) 0x20, (byte) 0x01, (byte) 0xFF);
		StickLink.await(() -> first.getEventCount() == 2 && second.getEventCount() == 1);
		assertEquals(ButtonEvent.PRESS, second.getLastEvent());
	}

	@Test(expected = UnsupportedOperationException.class)
	public void aRecordMissingARequiredCommandClassIsRefused() throws Exception {
		JSONObject record = new JSONObject().put("nodeid", 2).put("gtype", 0x11).put("ccs", new JSONArray().put(0x20));
		DeviceRegistry.fromRecord(record, link.driver, link.driver, controller);
	}
}
