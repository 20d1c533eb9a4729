/*
 * Starts the cloud and push servers, then has AppRunner serve the app's services, launch it and
 * follow it until a time limit. Everything is then shut down in reverse order of starting: the app
 * first, then push, then the cloud.
 */
package com.dorlelia.bagon;

import com.dorlelia.bagon.service.CloudService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.cloud.CloudStandIn;
import stubs.push.PushStub;

/**
 * The app's start command (see README): starts the stand-ins on 127.0.0.1 at the addresses the
 * app is configured with, then the app from its launcher intent, and follows it screen by screen,
 * printing each screen's class and texts and saving it under target/screens/. It is run by name
 * only, not with the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		CloudStandIn cloud = new CloudStandIn("stubs/cloud/hubs.json", 18080, 18443);
		PushStub push = new PushStub(9524, null, 25000);
		System.out.println("stand-ins: cloud directory http://127.0.0.1:18080, server https://127.0.0.1:18443,"
				+ " push wss://127.0.0.1:9524");
		AppRunner runner = new AppRunner();
		// The screen folder is set before launch so that every screen saved during the run lands
		// there.
		runner.shotDir = new File("target/screens");
		runner.serveAppServices();
		runner.launch();
		// The run length comes from the start.ms system property and is 20000 ms when it is unset;
		// for example, -Dstart.ms=60000 follows the app for a minute.
		runner.runFor(Long.getLong("start.ms", 20000), null);
		// Saves whatever screen is showing when the time is up.
		runner.shootCurrent();
		runner.stop();
		push.close();
		cloud.stop();
	}
}
