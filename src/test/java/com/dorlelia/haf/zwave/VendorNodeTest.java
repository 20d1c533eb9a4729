/*
 * Interviews simulated nodes whose manufacturer, product type and product id match vendor classes,
 * rebuilds them from the record and checks that each vendor node maps app actions and node reports
 * onto its bound devices. rebuild does the shared steps: probe, check the ids are known,
 * fromRecord, add to the shared FrameRouter and bind under the given ids. Each test sets the sim's
 * ids, values or parameters before rebuild, so the interview and later reads see them.
 */
package com.dorlelia.haf.zwave;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import com.dorlelia.haf.channel.LuminancePercentChannel;
import com.dorlelia.haf.channel.TemperatureChannel;
import com.dorlelia.haf.channel.value.SensorValue;
import com.dorlelia.haf.data.NodeRecord;
import com.dorlelia.haf.device.BinarySensorDevice;
import com.dorlelia.haf.device.GasValveDevice;
import com.dorlelia.haf.device.MeteredSwitchDevice;
import com.dorlelia.haf.device.MultilevelDevice;
import com.dorlelia.haf.device.handler.BinarySensorAttribute;
import com.dorlelia.haf.device.handler.MeterAttribute;
import com.dorlelia.haf.device.handler.MultilevelAttribute;
import com.dorlelia.haf.device.handler.SwitchAttribute;
import com.dorlelia.haf.device.handler.TimerAttribute;
import com.dorlelia.haf.device.handler.state.OnOffState;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.node.ProbedNode;
import com.dorlelia.haf.zwave.node.ZwaveNode;
import com.dorlelia.haf.zwave.node.dorlelia.GasLock;
import com.dorlelia.haf.zwave.node.dorlelia.PowerStrip;
import com.dorlelia.haf.zwave.node.electronic.ABMHZv2;
import com.dorlelia.haf.zwave.node.ryherd.Hsm100;
import com.dorlelia.haf.zwave.node.tronico.TronicoCurtain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.zwave.ZwaveStick;

/** Vendor nodes: found by their ids in the interview, rebuilt from the record, driving their devices. */
@RunWith(RobolectricTestRunner.class)
public class VendorNodeTest {
	private final FrameRouter router = new FrameRouter();
	private final StickLink link = new StickLink(router);
	private final Controller controller = new Controller();
	/**
	 * Shared by every bind in a test, so devices are looked up by the ids passed to rebuild.
	 */
	private final NodeRecord devices = new NodeRecord();

	@After
	public void tearDown() {
		link.close();
	}

	/** Interviews the node, checks its ids are known, rebuilds it from the record and binds it. */
	private ZwaveNode rebuild(ZwaveStick.Node sim, int[] ccs, int... ids) throws Exception {
		byte[] classes = new byte[ccs.length];
		for (int i = 0; i < ccs.length; i++)
			classes[i] = (byte) ccs[i];
		// The generic type is always 0x10 here, even for sims added as 0x11 or 0x20, and the
		// vendor class is still found, so the ids decide the class.
		ProbedNode probed = new ProbedNode(new NodeInfo(sim.id, (byte) 0x10, (byte) 1, classes), link.driver, link.driver,
				controller, link.driver);
		router.add(probed);
		// A one-cell array, because the anonymous callback can only capture final variables.
		final boolean[] done = new boolean[1];
		probed.probe(new Callback(new Handler(), "probe", null) {
			@Override
			public void onSuccess() {
				done[0] = true;
			}
		});
		StickLink.await(() -> done[0]);
		// Fails if the sim's ids match no vendor class.
		assertTrue(probed.isKnownDevice());
		ZwaveNode node = DeviceRegistry.fromRecord(probed.toJson(), link.driver, link.driver, controller);
		router.add(node);
		node.bind(devices, ids);
		return node;
	}

	private Callback noted(final List<String> got, final String name) {
		return new Callback(new Handler(), name, null) {
			@Override
			public void onSuccess() {
				got.add(name);
			}
		};
	}

	@Test
	public void gasLockClosesItsValveAndReportsValveOverheatRemainingTimeAndBattery() throws Exception {
		int[] ccs = { 0x25, 0x70, 0x71, 0x80, 0x5A, 0x72, 0x86 };
		ZwaveStick.Node sim = link.stick.addNode(8, 0x10, 0x01, true, ccs);
		// The sim starts with 0x26 at 0xFF and 0x7104 at 2, which the refresh below reads as valve
		// ON and overheat ON.
		sim.productType = 0x0100;
		sim.values.put(0x26, 0xFF);
		sim.values.put(0x7104, 2); // overheat
		// Ids 10 and 11 bind the valve and the heat sensor in that order, as the casts below
		// expect.
		ZwaveNode node = rebuild(sim, ccs, 10, 11);
		assertTrue(node instanceof GasLock);
		final GasValveDevice valve = (GasValveDevice) devices.get(10);
		final BinarySensorDevice heat = (BinarySensorDevice) devices.get(11);

		List<String> got = new ArrayList<String>();
		node.refresh(noted(got, "fetched"));
		StickLink.await(() -> got.size() == 1);
		assertEquals(OnOffState.ON, valve.valve.getAttribute(SwitchAttribute.OPER));
		assertEquals(OnOffState.ON, heat.sensor.getAttribute(BinarySensorAttribute.OPER));
		assertEquals(90, node.getBatteryStatus().getLevel());

		valve.valve.setState(OnOffState.OFF);
		// Setting OFF sends 0 to the node.
		StickLink.await(() -> Integer.valueOf(0).equals(sim.values.get(0x26)));
		// ON sends nothing, so the sim keeps 0, which the last assertion checks.
		valve.valve.setState(OnOffState.ON); // the valve only closes from here
		valve.remainingTime.setValue(300);
		valve.remainingTime.requestValue();
		// The remaining time set to 300 comes back through the request.
		StickLink.await(() -> Integer.valueOf(300).equals(valve.remainingTime.getAttribute(TimerAttribute.VALUE)));
		assertEquals(0, sim.values.get(0x26).intValue());
	}

	@Test
	public void motorControllerSetsAndReportsItsLevel() throws Exception {
		int[] ccs = { 0x26, 0x70, 0x72, 0x86 };
		ZwaveStick.Node sim = link.stick.addNode(9, 0x11, 0x01, true, ccs);
		sim.manufacturer = 0x0033;
		sim.productType = 0x5250;
		sim.productId = 0x3031;
		ZwaveNode node = rebuild(sim, ccs, 12);
		assertTrue(node instanceof ABMHZv2);
		final MultilevelDevice motor = (MultilevelDevice) devices.get(12);

		motor.level.setLevel(50);
		// The app's 50 reaches the node as 49, and the report of 49 below comes back as 50, so app
		// levels are one above node values.
		StickLink.await(() -> Integer.valueOf(49).equals(sim.values.get(0x26)));
		link.stick.sendFromNode(9, (byte) 0x26, (byte) 0x03, (byte) 49);
		StickLink.await(() -> Integer.valueOf(50).equals(motor.level.getAttribute(MultilevelAttribute.LEVEL)));
		assertEquals(OnOffState.ON, motor.level.getAttribute(MultilevelAttribute.OPER));
		motor.level.setState(OnOffState.OFF);
		// Setting OFF sends 0, and the report of 0 below turns the OPER attribute OFF.
		StickLink.await(() -> Integer.valueOf(0).equals(sim.values.get(0x26)));
		link.stick.sendFromNode(9, (byte) 0x26, (byte) 0x03, (byte) 0);
		StickLink.await(() -> OnOffState.OFF == motor.level.getAttribute(MultilevelAttribute.OPER));
	}

	@Test
	public void curtainReadsItsPositionAtSetupAndMovesToTheAppsLevel() throws Exception {
		int[] ccs = { 0x26, 0x70, 0x72, 0x86 };
		ZwaveStick.Node sim = link.stick.addNode(6, 0x11, 0x01, true, ccs);
		sim.manufacturer = 0x0111;
		sim.productType = 0x3000;
		sim.productId = 0x0050;
		// Parameter 0x15 holds 60 in its second byte, which setup reads back as level 61.
		sim.params.put(0x15, new byte[] { 0, 60 });
		ZwaveNode node = rebuild(sim, ccs, 13);
		assertTrue(node instanceof TronicoCurtain);
		final MultilevelDevice curtain = (MultilevelDevice) devices.get(13);

		List<String> got = new ArrayList<String>();
		node.setup(noted(got, "set up"));
		StickLink.await(() -> Integer.valueOf(61).equals(curtain.level.getAttribute(MultilevelAttribute.LEVEL)));
		curtain.level.setLevel(50);
		StickLink.await(() -> sim.params.containsKey(0x14));
		// Level 50 is written to parameter 0x14 as {0, 49}, again one below the app's value.
		assertArrayEquals(new byte[] { 0, 49 }, sim.params.get(0x14));
		// The setup callback is only checked after the level has moved.
		StickLink.await(() -> got.size() == 1);
	}

	@Test
	public void powerStripSwitchesAndMetersEachEndPoint() throws Exception {
		int[] ccs = { 0x60, 0x25, 0x32, 0x72, 0x86, 0x5A };
		ZwaveStick.Node sim = link.stick.addNode(7, 0x10, 0x01, true, ccs);
		sim.productType = 0x0101;
		sim.productId = 0x0100;
		// Ids 20 and 21 bind end points 1 and 2 in order, as the index 2 below shows.
		ZwaveNode node = rebuild(sim, ccs, 20, 21);
		assertTrue(node instanceof PowerStrip);
		final MeteredSwitchDevice second = (MeteredSwitchDevice) devices.get(21);
		assertEquals(2, second.index);

		second.switchHandler.setState(OnOffState.ON);
		// Switching the second device touches only end point 2; end point 1 never appears in the
		// sim.
		StickLink.await(() -> sim.endPoints.containsKey(2) && Integer.valueOf(0xFF).equals(sim.endPoints.get(2).values.get(0x26)));
		assertTrue(!sim.endPoints.containsKey(1));
		List<String> got = new ArrayList<String>();
		node.refresh(noted(got, "fetched"));
		StickLink.await(() -> got.size() == 1);
		assertEquals(OnOffState.ON, second.switchHandler.getAttribute(SwitchAttribute.OPER));
		// After refresh the second end point reads ON with 60 W, while the first stays OFF.
		assertEquals(60.0, (Double) second.meter.getAttribute(MeterAttribute.W), 0.001);
		assertEquals(OnOffState.OFF, ((MeteredSwitchDevice) devices.get(20)).switchHandler.getAttribute(SwitchAttribute.OPER));
	}
	@Test
	public void hsm100IsConfiguredAndReportsMotionLuminanceAndTemperature() throws Exception {
		int[] ccs = { 0x60, 0x31, 0x70, 0x80, 0x84, 0x20, 0x72, 0x86 };
		final ZwaveStick.Node sim = link.stick.addNode(9, 0x20, 0x01, false, ccs);
		sim.manufacturer = 0x001E;
		sim.productType = 0x0002;
		sim.productId = 0x0001;
		// Ids 30, 31 and 32 bind motion, luminance and temperature in order.
		ZwaveNode node = rebuild(sim, ccs, 30, 31, 32);
		assertTrue(node instanceof Hsm100);
		final BinarySensorDevice motion = (BinarySensorDevice) devices.get(30);
		final SensorValue light = ((LuminancePercentChannel) devices.get(31)).getValue();
		final SensorValue temperature = ((TemperatureChannel) devices.get(32)).getValue();
		List<String> got = new ArrayList<String>();
		node.setup(noted(got, "set up"));
		StickLink.await(() -> got.size() == 1);
		// parameters 1-6: sensitivity, on time, LED, light threshold, stay awake, on value
		int[] expected = { 200, 20, 0xFF, 100, 0, 0xFF };
		for (int p = 1; p <= 6; p++)
			assertEquals("parameter " + p, expected[p - 1], sim.params.get(p)[0] & 0xff);
		// The sim stores the interval it was given under 0x8400, here 720.
		assertEquals("interval fitted to the node's steps", 720, sim.values.get(0x8400).intValue());
		assertEquals(21.5, temperature.getValue(), 0.001);
		assertEquals(90, node.getBatteryStatus().getLevel());
		// capabilities with step 0 (300..28800 s) leave the fitted interval as it is
		link.stick.sendFromNode(9, (byte) 0x84, (byte) 0x0A, (byte) 0, (byte) 0x01, (byte) 0x2C, (byte) 0, (byte) 0x70,
				(byte) 0x80, (byte) 0, (byte) 0x0E, (byte) 0x10, (byte) 0, (byte) 0, (byte) 0);

		// reports from the end points: no motion, 40 % light, 77 F
		link.stick.sendFromNode(9, (byte) 0x60, (byte) 0x0D, (byte) 1, (byte) 0, (byte) 0x31, (byte) 0x05, (byte) 0x02, (byte) 0x01, (byte) 0);
		// Each frame wraps a 0x31 report in 0x60 0x0D with source end point 1, 2 or 3 and
		// destination 0, and the end point picks the device.
		link.stick.sendFromNode(9, (byte) 0x60, (byte) 0x0D, (byte) 2, (byte) 0, (byte) 0x31, (byte) 0x05, (byte) 0x03, (byte) 0x01, (byte) 40);
		// 77 °F becomes (77 − 32) × 5 / 9 = 25, so the temperature channel holds Celsius, as the
		// wait below checks.
		link.stick.sendFromNode(9, (byte) 0x60, (byte) 0x0D, (byte) 3, (byte) 0, (byte) 0x31, (byte) 0x05, (byte) 0x01, (byte) 0x09, (byte) 77);
		StickLink.await(() -> OnOffState.OFF.equals(motion.sensor.getAttribute(BinarySensorAttribute.OPER))
				&& Double.valueOf(40).equals(light.getValue()) && Math.abs(temperature.getValue() - 25) < 0.001);
	}
}
