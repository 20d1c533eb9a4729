/*
 * Interviews nodes simulated by ZwaveStick through ProbedNode, checks the JSON record each
 * interview leaves, then rebuilds nodes from records with DeviceRegistry.fromRecord and drives
 * them through their bound channels and devices. All tests share one StickLink whose unsolicited
 * frames go to a FrameRouter, and a node, probed or rebuilt, only hears its simulated counterpart
 * once it has been added to that router. The usual order is addNode on the stick, interview,
 * fromRecord, router.add, bind into a NodeRecord, then setup, refresh or frames sent from the
 * stick. StickLink.await spins the main looper until the expected value shows up.
 */
package com.dorlelia.haf.zwave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import com.dorlelia.haf.channel.ButtonChannel;
import com.dorlelia.haf.channel.DimmerChannel;
import com.dorlelia.haf.channel.FloodChannel;
import com.dorlelia.haf.channel.LockChannel;
import com.dorlelia.haf.channel.SmokeChannel;
import com.dorlelia.haf.channel.value.AlarmValue;
import com.dorlelia.haf.channel.value.OnOffValue;
import com.dorlelia.haf.channel.TemperatureChannel;
import com.dorlelia.haf.channel.ThermostatChannel;
import com.dorlelia.haf.channel.value.FanModeSetting;
import com.dorlelia.haf.channel.value.ModeSetting;
import com.dorlelia.haf.channel.value.ThermostatValue;
import com.dorlelia.haf.channel.value.ThermostatValueKey;
import com.dorlelia.haf.channel.value.SensorValue;
import com.dorlelia.haf.channel.value.ButtonEvent;
import com.dorlelia.haf.channel.value.ButtonValue;
import com.dorlelia.haf.channel.value.LevelValue;
import com.dorlelia.haf.channel.value.LockValue;
import com.dorlelia.haf.data.NodeRecord;
import com.dorlelia.haf.device.MultilevelDevice;
import com.dorlelia.haf.device.handler.MultilevelAttribute;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.util.ByteUtils;
import com.dorlelia.haf.zwave.command.BatteryHandler;
import com.dorlelia.haf.zwave.command.WakeUpCommandClass;
import com.dorlelia.haf.zwave.command.listener.RegionListener;
import com.dorlelia.haf.zwave.node.ProbedNode;
import com.dorlelia.haf.zwave.node.UnknownNode;
import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.node.generic.GenericDoorLock;
import com.dorlelia.haf.zwave.node.generic.GenericMultilevelSensor;
import com.dorlelia.haf.zwave.node.generic.GenericMultilevelSwitch;
import com.dorlelia.haf.zwave.node.generic.GenericSensorAlarm;
import com.dorlelia.haf.zwave.node.generic.GenericThermostat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.zwave.ZwaveStick;

/** Interviewing nodes the stand-in stick simulates, the record the interview leaves, and nodes rebuilt from it. */
@RunWith(RobolectricTestRunner.class)
public class InterviewTest {
	/**
	 * Passed as the link's sink below, so it receives every unsolicited frame the driver reads;
	 * field initializers run in order, so it exists before link is built.
	 */
	private final FrameRouter router = new FrameRouter();
	/**
	 * Starts the simulated stick and the driver as the test object is built; tearDown stops them
	 * again.
	 */
	private final StickLink link = new StickLink(router);
	/**
	 * One controller shared by every node a test builds.
	 */
	private final Controller controller = new Controller();

	@After
	public void tearDown() {
		// Stops the driver and the stick's thread so nothing from one test keeps running into the
		// next.
		link.close();
	}

	/**
	 * Returns the interview record; the assertion limits these tests to nodes whose ids match no
	 * vendor class, which VendorNodeTest covers instead.
	 */
	private JSONObject interview(int id, int generic, int specific, int... ccs) throws Exception {
		ProbedNode node = probe(id, generic, specific, ccs);
		assertFalse(node.isKnownDevice());
		return node.toJson();
	}

	private ProbedNode probe(int id, int generic, int specific, int... ccs) throws Exception {
		// Class ids arrive as ints and are narrowed to bytes, so 0x80 becomes (byte) -128, the
		// same bits the stick sends.
		byte[] classes = new byte[ccs.length];
		for (int i = 0; i < ccs.length; i++)
			classes[i] = (byte) ccs[i];
		// The driver fills three roles in the constructor; the ids given here must match what the
		// stick was given in addNode, or the interview and the record disagree.
		final ProbedNode node = new ProbedNode(new NodeInfo((byte) id, (byte) generic, (byte) specific, classes),
				link.driver, link.driver, controller, link.driver);
		// Must come before probe, or the node's replies never reach the prober and the await below
		// times out.
		router.add(node);
		// Collects the outcome as text, so a failure shows its code in the assertion message
		// instead of only timing out.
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
		// Waits for either callback; the next line then requires exactly one success.
		StickLink.await(() -> !result.isEmpty());
		assertEquals("[ok]", result.toString());
		return node;
	}

	@Test
	public void aSleepingSensorIsInterviewedRecordedAndRebuilt() throws Exception {
		// The false argument makes the node non-listening, which the record reflects as
		// sleepy:true; the class list passed to interview below must match this one.
		link.stick.addNode(5, 0x21, 0x01, false, 0x31, 0x80, 0x84, 0x86, 0x72, 0x85);
		// Set on the sim before the interview, so it reaches the record as decimal 134.
		link.stick.getNode(5).manufacturer = 0x0086;
		JSONObject record = interview(5, 0x21, 0x01, 0x31, 0x80, 0x84, 0x86, 0x72, 0x85);
		// Comparing the whole string pins every field, including the order of the class list,
		// which follows the order given to interview.
		assertEquals("{\"type\":\"zwave\",\"nodeid\":5,\"sleepy\":true,\"flirs\":false,\"gtype\":33,\"stype\":1,"
				+ "\"manufacturer\":134,\"producttype\":1,\"productid\":1,\"zlibversion\":\"4.5\",\"fwversion\":\"1.0\","
				+ "\"ccs\":[49,128,132,134,114,133],\"ccv\":{\"49\":1,\"114\":1,\"128\":1,\"132\":1,\"133\":1,\"134\":1},"
				+ "\"sccv\":{},\"sensors\":[1],\"sscale\":{},\"assoc\":{\"groups\":[{\"nr\":4,\"devs\":[]}]}}", record.toString());
		// the lifeline (group 1) now points at the stick's own node
		assertEquals("[1]", link.stick.getNode(5).groups.get(1).toString());

		// rebuilt from the record: a multilevel sensor whose temperature reaches its channel at setup
		ZwaveNode sensor = DeviceRegistry.fromRecord(record, link.driver, link.driver, controller);
		// A generic type of 0x21 with the sensor class leads fromRecord to a
		// GenericMultilevelSensor.
		assertTrue(sensor instanceof GenericMultilevelSensor);
		router.add(sensor);
		NodeRecord devices = new NodeRecord();
		// Binds the node's one channel under device id 40; the cast below depends on it being a
		// TemperatureChannel.
		sensor.bind(devices, new int[] { 40 });
		final SensorValue temperature = ((TemperatureChannel) devices.get(40)).getValue();
		sensor.setup(new Callback(new Handler(), "setup", null));
		// Setup must deliver both the temperature and the battery level of 90 before the wait
		// ends.
		StickLink.await(() -> temperature.getValue() != null && sensor.getBatteryStatus().getLevel() == 90);
		assertEquals(21.5, temperature.getValue(), 0.001);
		// a lux reading the record gave no channel is dropped, and the next temperature arrives
		link.stick.sendFromNode(5, (byte) 0x31, (byte) 0x05, (byte) 0x03, (byte) 0x09, (byte) 40);
		// The wait for 20 only passes if this frame is handled after the lux frame above was
		// dropped without a channel.
		link.stick.sendFromNode(5, (byte) 0x31, (byte) 0x05, (byte) 0x01, (byte) 0x01, (byte) 20);
		StickLink.await(() -> temperature.getValue() == 20);
	}

	@Test
	public void aDimmerRebuiltFromItsRecordDrivesItsBoundDevice() throws Exception {
		// A listening node (true), so commands reach it at once with no wake-up.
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
		// A report frame with value 0x33 sets the bound level directly.
		StickLink.await(() -> level.getLevel() == 0x33);
		// the app's command reaches the node behind the stick
		level.setLevel(20, new Callback(new Handler(), "set", null));
		// The sim keeps the last value set, keyed by the class byte 0x26.
		StickLink.await(() -> Integer.valueOf(20).equals(link.stick.getNode(2).values.get(0x26)));
		// and polling asks the node again
		node.refresh();
		// Refresh makes the node send a get, and the reply carries the 20 stored above back to the
		// level.
		StickLink.await(() -> level.getLevel() == 20);

		// A hand-built record with only a node id, generic type 0x0F and no classes is enough for
		// fromRecord; no simulated node is needed because nothing is sent.
		JSONObject repeater = new JSONObject().put("nodeid", 4).put("gtype", 0x0F).put("ccs", new JSONArray());
		assertTrue(DeviceRegistry.fromRecord(repeater, link.driver, link.driver, controller).isRepeater());
	}

	@Test
	public void aRemoteSwitchRebuiltFromItsRecordReportsButtonPresses() throws Exception {
		// Built without an interview; a record with generic type 0x12 and class 0x20 is enough to
		// bind two button channels.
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
		// Three frames give the first channel two events and the second one, so the frames are
		// split between the two bound ids rather than all landing on one.
		StickLink.await(() -> first.getEventCount() == 2 && second.getEventCount() == 1);
		assertEquals(ButtonEvent.PRESS, second.getLastEvent());
	}

	@Test
	public void anUnknownSleepingNodeGetsTheAppsLevelWhenItWakesUp() throws Exception {
		// The sim supports 0x26, but the interview is given only 0x20, 0x80 and 0x84, so the
		// record lacks it and fromRecord falls back to an UnknownNode.
		ZwaveStick.Node sim = link.stick.addNode(14, 0x07, 0x01, false, 0x20, 0x26, 0x80, 0x84);
		JSONObject record = interview(14, 0x07, 0x01, 0x20, 0x80, 0x84);
		ZwaveNode node = DeviceRegistry.fromRecord(record, link.driver, link.driver, controller);
		assertTrue(node instanceof UnknownNode);
		router.add(node);
		NodeRecord devices = new NodeRecord();
		node.bind(devices, new int[] { 30 });
		// Device 30 is still a MultilevelDevice, so the level set below travels on through the
		// node.
		final MultilevelDevice device = (MultilevelDevice) devices.get(30);
		final List<String> got = new ArrayList<String>();
		node.setup(new Callback(new Handler(), "setup", null) {
			@Override
			public void onSuccess() {
				got.add("set up");
			}
		});
		StickLink.await(() -> got.size() == 1);
		// The sim stores the interval it was given under key 0x8400.
		assertEquals("interval fitted to the node's steps", 3600, sim.values.get(0x8400).intValue());
		assertEquals(90, node.getBatteryStatus().getLevel());
		// capabilities with step 0 (300..28800 s, default 3600) leave the fitted interval as it is
		link.stick.sendFromNode(14, (byte) 0x84, (byte) 0x0A, (byte) 0, (byte) 0x01, (byte) 0x2C, (byte) 0, (byte) 0x70,
				(byte) 0x80, (byte) 0, (byte) 0x0E, (byte) 0x10, (byte) 0, (byte) 0, (byte) 0);

		// The node is asleep, so the level is held and the next line shows nothing reached the sim
		// yet.
		device.level.setLevel(40);
		assertEquals(null, sim.values.get(0x26));
		// The wake-up frame 0x84 0x07 releases the held level; after the wait the sim holds 40.
		link.stick.sendFromNode(14, (byte) 0x84, (byte) 0x07);
		StickLink.await(() -> Integer.valueOf(40).equals(device.level.getAttribute(MultilevelAttribute.LEVEL)));
		assertEquals(40, sim.values.get(0x26).intValue());
	}

	@Test
	public void anAlarmSensorIsInterviewedRebuiltAndReportsItsAlarms() throws Exception {
		// A non-listening node with the alarm class 0x9C; its sim values decide the alarm states
		// read at setup.
		ZwaveStick.Node sim = link.stick.addNode(15, 0x20, 0x01, false, 0x9C, 0x80, 0x84, 0x86);
		sim.values.put(0x9C05, 0xFF); // water leak
		JSONObject record = interview(15, 0x20, 0x01, 0x9C, 0x80, 0x84, 0x86);
		// The interview found alarm types 1 and 5, and binding maps them in that order onto ids 50
		// and 51, as the casts below expect.
		assertEquals("[1,5]", record.getJSONArray("sensorAlarms").toString());
		ZwaveNode node = DeviceRegistry.fromRecord(record, link.driver, link.driver, controller);
		assertTrue(node instanceof GenericSensorAlarm);
		router.add(node);
		NodeRecord devices = new NodeRecord();
		node.bind(devices, new int[] { 50, 51 });
		final AlarmValue smoke = ((SmokeChannel) devices.get(50)).getValue();
		final AlarmValue flood = ((FloodChannel) devices.get(51)).getValue();
		node.setup(new Callback(new Handler(), "setup", null));
		StickLink.await(() -> smoke.getState() != null && flood.getState() != null);
		// Type 1 has no value in the sim and reads as OFF, while type 5, set to 0xFF above, reads
		// as ON.
		assertEquals(OnOffValue.State.OFF, smoke.getState());
		assertEquals(OnOffValue.State.ON, flood.getState());
	}

	private static String sent(ZwaveStick.Node sim) {
		// Formats every frame the sim has received as spaced hex bytes, such as "84 08", so whole
		// exchanges compare as one string; toArray snapshots the frames before the loop.
		List<String> sent = new ArrayList<String>();
		for (byte[] c : sim.received.toArray(new byte[0][]))
			sent.add(ByteUtils.format(c));
		return sent.toString();
	}

	@Test
	public void sleepingSensorsAreFetchedOnEveryWakeUpAndRefusedOnlyWhileOverdue() throws Exception {
		// Each row holds node id, generic type, sensing class and the frames expected after every
		// wake-up; the alarm row expects one 9C 01 per recorded type [1,5] before 80 02 and 84 08.
		for (Object[] n : new Object[][] { { 5, 0x21, 0x31, "[31 04 01 00, 80 02, 84 08]" },
				{ 15, 0x20, 0x9C, "[9C 01 01, 9C 01 05, 80 02, 84 08]" } }) {
			int id = (Integer) n[0], generic = (Integer) n[1], cc = (Integer) n[2];
			ZwaveStick.Node sim = link.stick.addNode(id, generic, 0x01, false, cc, 0x80, 0x84, 0x86);
			ZwaveNode node = DeviceRegistry.fromRecord(interview(id, generic, 0x01, cc, 0x80, 0x84, 0x86),
					link.driver, link.driver, controller);
			router.add(node);
			node.setup(new Callback(new Handler(), "setup", null));
			// 84 08 is the last frame of each exchange in the expected lists, so waiting for it
			// means the exchange is over.
			StickLink.await(() -> sent(sim).endsWith("84 08]"));
			// woken every interval (3600 s) three times, then asleep past 1.5 intervals and woken again
			for (int wake = 1; wake <= 4; wake++) {
				// Wakes 1 to 3 come one interval (3600 s) apart; before wake 4 the clock moves
				// 5500 s, more than 1.5 × 3600 = 5400 s, so the node counts as overdue.
				StickLink.pass(wake < 4 ? 3600 * 1000 : 5500 * 1000);
				// Cleared so the comparison below sees only this wake-up's frames.
				sim.received.clear();
				if (wake == 4) {
					assertTrue(node.isUnreachable());
					final List<Integer> failed = new ArrayList<Integer>();
					// Setup on an overdue node fails with 104 and, as the assertion shows, sends
					// nothing.
					node.setup(new Callback(new Handler(), "refused", null) {
						@Override
						public void onFailure(int code) {
							failed.add(code);
						}
					});
					StickLink.await(() -> !failed.isEmpty());
					assertEquals("[104] []", failed + " " + sent(sim));
				}
				// Every wake-up notification brings the same fetch sequence and makes the node
				// reachable again.
				link.stick.sendFromNode(id, (byte) 0x84, (byte) 0x07);
				StickLink.await(() -> sent(sim).endsWith("84 08]"));
				assertEquals("wake-up " + wake, n[3], sent(sim));
				assertFalse(node.isUnreachable());
			}
		}
		// an overdue sensor whose Wake Up Notification comes under S0: its Nonce Get is answered, so it is heard
		byte[] key = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 };
		// With the key set on the driver, secure frames from node 6 can be read and answered.
		link.driver.setNetworkKey(new NetworkKey(key));
		ZwaveStick.Node sim = link.stick.addNode(6, 0x21, 0x01, false, 0x31, 0x80, 0x84, 0x98);
		// 132 listed in sccs means the wake-up class is used only under S0 for this node.
		ZwaveNode node = DeviceRegistry.fromRecord(new JSONObject("{\"nodeid\":6,\"gtype\":33,\"ccs\":[49,128,132,152],"
				+ "\"sccs\":[132],\"sensors\":[1]}"), link.driver, link.driver, controller);
		router.add(node);
		// Starts the node without setup; after 5500 s with no frames it is unreachable.
		node.onConfigured(new NodeConfiguration());
		StickLink.pass(5500 * 1000);
		assertTrue(node.isUnreachable());
		link.stick.sendSecureFromNode(6, key, (byte) 0x84, (byte) 0x07);
		StickLink.await(() -> sent(sim).contains("31 04 01 00, 80 02"));
		assertFalse(node.isUnreachable());
		// overdue again, one secure frame other than a wake-up makes it reachable and starts its check anew
		StickLink.pass(5500 * 1000);
		assertTrue(node.isUnreachable());
		// A secure frame with class 0x80, not a wake-up, is enough to make the node reachable
		// again.
		link.stick.sendSecureFromNode(6, key, (byte) 0x80, (byte) 0x03, (byte) 50);
		StickLink.await(() -> !node.isUnreachable());
		// No wake-up follows that frame, so after another 5500 s the node is unreachable again,
		// which shows the check restarted from that frame.
		StickLink.pass(5500 * 1000);
		assertTrue("silent after its nonce get", node.isUnreachable());

		// a node the caller builds, with no wake-up check, stays reachable across its wake-ups and answers
		link.stick.addNode(7, 0x21, 0x01, false, 0x80, 0x84);
		// Built directly with its classes added by hand, not through fromRecord.
		ZwaveNode own = new ZwaveNode((byte) 7, link.driver, link.driver, controller);
		final WakeUpCommandClass wakeUp = new WakeUpCommandClass(link.driver, controller, (byte) 7, false, own);
		BatteryHandler battery = new BatteryHandler(link.driver, controller, (byte) 7, false, own);
		own.addCommandClass(wakeUp);
		own.addCommandClass(battery);
		router.add(own);
		final List<String> heard = new ArrayList<String>();
		// Records when the wake-up class reports an interval range and when it finishes handling a
		// wake-up.
		wakeUp.setListener(new RegionListener() {
			public void onRegion(int min, int max, int defaultInterval, int step) {
				heard.add("interval");
			}

			public void onFinish() {
				heard.add("awake");
			}
		});
		for (int wake = 1; wake <= 2; wake++) {
			heard.clear();
			link.stick.sendFromNode(7, (byte) 0x84, (byte) 0x07);
			StickLink.await(() -> heard.contains("awake"));
			// Both requests go out only after "awake" is heard, so the node is awake when they are
			// sent.
			wakeUp.requestIntervalCapabilities(answer(heard, "interval report"));
			battery.sendBatteryGet(answer(heard, "battery report"));
			StickLink.await(() -> heard.size() == 4);
			// The expected order shows onRegion running before the request's own callback.
			assertEquals("[awake, interval, interval report, battery report]", heard.toString());
			// Moves one interval on before the next wake-up.
			StickLink.pass(3600 * 1000);
		}
	}

	/**
	 * Names the outcome of a request in the shared list, so a failure shows up as its own text
	 * with its code.
	 */
	private static Callback answer(final List<String> heard, final String what) {
		return new Callback(new Handler(), what, null) {
			@Override
			public void onSuccess() {
				heard.add(what);
			}

			@Override
			public void onFailure(int code) {
				heard.add(what + " failed " + code);
			}
		};
	}

	@Test
	public void aThermostatRebuiltFromItsRecordReportsAndTakesModeSetpointAndFan() throws Exception {
		// A listening thermostat with mode, state, setpoint, fan and sensor classes, so every
		// thermostat key gets a value.
		final ZwaveStick.Node sim = link.stick.addNode(16, 0x08, 0x06, true, 0x40, 0x42, 0x43, 0x44, 0x31, 0x86, 0x72);
		JSONObject record = interview(16, 0x08, 0x06, 0x40, 0x42, 0x43, 0x44, 0x31, 0x86, 0x72);
		ZwaveNode node = DeviceRegistry.fromRecord(record, link.driver, link.driver, controller);
		assertTrue(node instanceof GenericThermostat);
		router.add(node);
		NodeRecord devices = new NodeRecord();
		node.bind(devices, new int[] { 60 });
		final ThermostatValue value = ((ThermostatChannel) devices.get(60)).getValue();
		// Fetches every value at once; waiting for the temperature is enough because the
		// assertions below find the other keys already set.
		node.onFetch(new Callback(new Handler(), "fetch", null));
		StickLink.await(() -> value.get(ThermostatValueKey.TEMPERATURE) != null);
		assertEquals(ModeSetting.OFF, value.get(ThermostatValueKey.MODE));
		assertEquals("IDLE", value.get(ThermostatValueKey.STATE));
		assertEquals(FanModeSetting.AUTO, value.get(ThermostatValueKey.FAN_MODE));
		assertEquals(20.0, (Double) value.get(ThermostatValueKey.HEATING_SETPOINT), 0.001);
		assertEquals(21.5, (Double) value.get(ThermostatValueKey.TEMPERATURE), 0.001);

		// the app's settings reach the node
		value.setMode(ModeSetting.HEAT, new Callback(new Handler(), "mode", null));
		value.setSetpoint(true, 22.5, new Callback(new Handler(), "setpoint", null));
		value.setFanMode(FanModeSetting.CIRCULATION, new Callback(new Handler(), "fan", null));
		// HEAT reaches the sim as 1 under 0x40, fan CIRCULATION as 6 under 0x44, and setpoint 22.5
		// as 225 under 0x4301, so the setpoint travels with one decimal.
		StickLink.await(() -> Integer.valueOf(1).equals(sim.values.get(0x40)) && Integer.valueOf(225).equals(sim.values.get(0x4301))
				&& Integer.valueOf(6).equals(sim.values.get(0x44)));
		// a refresh brings the node's new state back
		value.refresh(new Callback(new Handler(), "refresh", null));
		StickLink.await(() -> "HEATING".equals(value.get(ThermostatValueKey.STATE)));
		assertEquals(ModeSetting.HEAT, value.get(ThermostatValueKey.MODE));
		assertEquals(22.5, (Double) value.get(ThermostatValueKey.HEATING_SETPOINT), 0.001);
		// a mode the node cannot take fails without a send
		final List<Integer> failed = new ArrayList<Integer>();
		value.setMode(ModeSetting.AUTO, new Callback(new Handler(), "auto", null) {
			@Override
			public void onFailure(int code) {
				failed.add(code);
			}
		});
		// The failure arrives on its own, with no reply needed from the node.
		StickLink.await(() -> !failed.isEmpty());
		assertEquals("[104]", failed.toString());

		// fan and sensor classes only under S0, no temperature sensor listed: configured all the same
		DeviceRegistry.fromRecord(new JSONObject("{\"nodeid\":18,\"gtype\":8,\"ccs\":[64,67,152],\"sccs\":[68,49]}"),
				link.driver, link.driver, controller).onConfigured(new NodeConfiguration());
		// a thermostat with no fan class refuses a fan mode
		ZwaveNode fanless = DeviceRegistry.fromRecord(new JSONObject("{\"nodeid\":19,\"gtype\":8,\"ccs\":[64,67]}"),
				link.driver, link.driver, controller);
		// Bound into the same NodeRecord under id 61 and never added to the router, since the fan
		// mode is refused before anything is sent.
		fanless.bind(devices, new int[] { 61 });
		((ThermostatChannel) devices.get(61)).getValue().setFanMode(FanModeSetting.ON, new Callback(new Handler(), "fan", null) {
			@Override
			public void onFailure(int code) {
				failed.add(code);
			}
		});
		// Two failures: the earlier 104 and this one.
		StickLink.await(() -> failed.size() == 2);
	}

	@Test
	public void aDoorLockRebuiltFromItsRecordReportsAndTakesItsState() throws Exception {
		// A listening lock with generic type 0x40, specific 0x03.
		final ZwaveStick.Node sim = link.stick.addNode(17, 0x40, 0x03, true, 0x62, 0x86, 0x72);
		JSONObject record = interview(17, 0x40, 0x03, 0x62, 0x86, 0x72);
		ZwaveNode node = DeviceRegistry.fromRecord(record, link.driver, link.driver, controller);
		assertTrue(node instanceof GenericDoorLock);
		router.add(node);
		NodeRecord devices = new NodeRecord();
		node.bind(devices, new int[] { 70 });
		final LockValue lock = ((LockChannel) devices.get(70)).getValue();
		node.refresh();
		// The sim starts unlocked, so the first refresh reads false.
		StickLink.await(() -> Boolean.FALSE.equals(lock.isLocked()));
		lock.setLocked(true, new Callback(new Handler(), "lock", null));
		// Locking stores 0xFF in the sim under 0x62.
		StickLink.await(() -> Integer.valueOf(0xFF).equals(sim.values.get(0x62)));
		node.refresh();
		StickLink.await(() -> Boolean.TRUE.equals(lock.isLocked()));
		// the node's own report (unlocked by hand) reaches the app
		link.stick.sendFromNode(17, (byte) 0x62, (byte) 0x03, (byte) 0x00, (byte) 0, (byte) 0, (byte) 0xFE, (byte) 0xFE);
		StickLink.await(() -> Boolean.FALSE.equals(lock.isLocked()));
	}

	@Test(expected = UnsupportedOperationException.class)
	public void aRecordMissingARequiredCommandClassIsRefused() throws Exception {
		JSONObject record = new JSONObject().put("nodeid", 2).put("gtype", 0x11).put("ccs", new JSONArray().put(0x20));
		// Generic type 0x11 with only class 0x20, without the 0x26 the dimmer test had, makes
		// fromRecord throw.
		DeviceRegistry.fromRecord(record, link.driver, link.driver, controller);
	}
}
