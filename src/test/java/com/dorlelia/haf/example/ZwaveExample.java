package com.dorlelia.haf.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.Driver;
import com.dorlelia.haf.zwave.FrameRouter;
import com.dorlelia.haf.zwave.NodeSettings;
import com.dorlelia.haf.zwave.command.MultilevelSwitch;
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
 * comes back, and lets another controller ask the controller node for its version.
 */
@RunWith(RobolectricTestRunner.class)
public class ZwaveExample {
	@Test
	public void run() throws Exception {
		ZwaveStick stick = new ZwaveStick(0x01020304, (byte) 1);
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

		router.add(new ZwaveControllerNode((byte) 3, driver, driver, controller,
				new NodeSettings((byte) 1, (byte) 4, (byte) 5, 0x014D, 0x0001), message -> { }, driver));

		final boolean[] done = new boolean[1];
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
		driver.stop();
		stick.stop();
	}

	private static void runUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(5);
		}
	}
}
