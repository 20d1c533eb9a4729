/*
 * Wires the haf Z-Wave pieces by hand. A ZwaveStick with nodes 2 and 3 feeds a Driver, and a
 * FrameRouter hands each incoming frame to the ZwaveNode added for the sending node. Node 2 gets a
 * MultilevelSwitch handler, and node 3's frames are answered by a ZwaveControllerNode. Later a
 * ProbedNode's JSON record is turned back into a node by DeviceRegistry. Callbacks are posted on
 * the main looper, so runUntil drives it between steps.
 */
package com.dorlelia.haf.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.dorlelia.haf.channel.DimmerChannel;
import com.dorlelia.haf.channel.value.LevelValue;
import com.dorlelia.haf.data.NodeRecord;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.DeviceRegistry;
import com.dorlelia.haf.zwave.Driver;
import com.dorlelia.haf.zwave.FrameRouter;
import com.dorlelia.haf.zwave.NodeInfo;
import com.dorlelia.haf.zwave.NodeSettings;
import com.dorlelia.haf.zwave.command.MultilevelSwitch;
import com.dorlelia.haf.zwave.node.ProbedNode;
import com.dorlelia.haf.zwave.node.ZwaveControllerNode;
import com.dorlelia.haf.zwave.node.ZwaveNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.zwave.ZwaveStick;

/**
 * The haf library's example, run on Robolectric's main looper against the stand-in stick:
 * {@code mvn -q -B test -Dtest=ZwaveExample}. It sets a dimmer's level, prints the report that
 * comes back, lets another controller ask the controller node for its version, then interviews the
 * dimmer, rebuilds it from its record and dims it through the app-side channel.
 */
@RunWith(RobolectricTestRunner.class)
public class ZwaveExample {
	@Test
	public void run() throws Exception {
		ZwaveStick stick = new ZwaveStick(0x01020304, (byte) 1);
		// Node 2 lists the class bytes 0x26, 0x86 and 0x72, which the NodeInfo for the probe below
		// repeats, so the interview matches what the stick holds.
		stick.addNode(2, 0x11, 0x01, true, 0x26, 0x86, 0x72);
		final ZwaveStick.Node other = stick.addNode(3, 0x02, 0x01, true);
		stick.start();

		FrameRouter router = new FrameRouter();
		Driver driver = new Driver(stick.getInputStream(), stick.getOutputStream(), router);
		driver.start();
		Controller controller = new Controller();

		ZwaveNode dimmer = new ZwaveNode((byte) 2, driver, driver, controller);
		MultilevelSwitch level = new MultilevelSwitch(driver, controller, (byte) 2, false, dimmer);
		level.setListener(value -> System.out.println("node 2 reports level " + value));
		dimmer.addCommandClass(level);
		router.add(dimmer);

		// This entry is what answers the frame node 3 sends below; its reply is collected in
		// other.received.
		router.add(new ZwaveControllerNode((byte) 3, driver, driver, controller,
				new NodeSettings((byte) 1, (byte) 4, (byte) 5, 0x014D, 0x0001), message -> { }, driver));

		final boolean[] done = new boolean[1];
		// Set and report are queued back to back, and only the report's success is waited for. The
		// level listener prints what node 2 answers.
		level.setLevel((byte) 60, new Callback(new Handler(), "set level", null));
		level.requestReport(new Callback(new Handler(), "get level", null) {
			@Override
			public void onSuccess() {
				done[0] = true;
			}
		});
		runUntil(() -> done[0]);

		stick.sendFromNode(3, (byte) 0x86, (byte) 0x11);
		runUntil(() -> !other.received.isEmpty());
		StringBuilder sb = new StringBuilder("node 3 got Version Report:");
		for (byte b : other.received.get(0))
			sb.append(String.format(" %02x", b));
		System.out.println(sb);
		final ProbedNode probed = new ProbedNode(new NodeInfo((byte) 2, (byte) 0x11, (byte) 0x01,
				new byte[] { 0x26, (byte) 0x86, 0x72 }), driver, driver, controller, driver);
		router.add(probed);
		final boolean[] probedDone = new boolean[1];
		probed.probe(new Callback(new Handler(), "probe", null) {
			@Override
			public void onSuccess() {
				probedDone[0] = true;
			}
		});
		runUntil(() -> probedDone[0]);
		System.out.println("node 2 record: " + probed.toJson());

		// DeviceRegistry reads the record back into a fresh node. The node is added to the router
		// so its frames are delivered like the others.
		ZwaveNode rebuilt = DeviceRegistry.fromRecord(probed.toJson(), driver, driver, controller);
		router.add(rebuilt);
		NodeRecord devices = new NodeRecord();
		// bind puts channel 1 of the node into devices, where it is fetched by that key and cast
		// to DimmerChannel.
		rebuilt.bind(devices, new int[] { 1 });
		LevelValue dimmerLevel = ((DimmerChannel) devices.get(1)).getValue();
		dimmerLevel.setLevel(25, new Callback(new Handler(), "dim", null));
		rebuilt.refresh();
		runUntil(() -> dimmerLevel.getLevel() == 25);
		System.out.println("rebuilt as " + rebuilt.getClass().getSimpleName() + ", dimmer channel level " + dimmerLevel.getLevel());
		driver.stop();
		stick.stop();
	}

	private static void runUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// Runs up to 500 rounds, each advancing the main looper by 10 ms and sleeping 5 ms for
		// other threads. If the condition never holds it returns without failing, and the next
		// step still runs.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(5);
		}
	}
}
