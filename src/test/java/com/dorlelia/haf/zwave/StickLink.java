/*
 * Wires a Driver to a ZwaveStick through the stick's streams and starts both, so tests talk to a
 * simulated stick while the driver's work runs on Robolectric's main looper. Unsolicited frames go
 * to a sink given to the constructor or, without one, to the unsolicited list through this
 * object's onMessage. The static wait helpers mix real sleeps, which give the stick's thread time
 * to answer, with idling the main looper, which runs what the driver posts. close must be called
 * after each test to stop both.
 */
package com.dorlelia.haf.zwave;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.zwave.ZwaveStick;

/** Test helper: a driver on the main looper, wired to the stand-in stick. */
public class StickLink implements Callback {
	/**
	 * The home id and node id the driver reads at startup; SerialLinkTest checks both.
	 */
	public final ZwaveStick stick = new ZwaveStick(0xC0FFEE01, (byte) 1);
	/**
	 * Filled only when no sink is given.
	 */
	public final List<SerialMessage> unsolicited = new ArrayList<SerialMessage>();
	public final Driver driver;

	public StickLink() {
		this(null);
	}

	/** With a sink, unsolicited frames go there instead of to {@link #unsolicited}. */
	public StickLink(Callback sink) {
		// With a null sink, this object becomes the driver's callback.
		driver = new Driver(stick.getInputStream(), stick.getOutputStream(), sink != null ? sink : this);
		stick.start();
		driver.start();
	}

	@Override
	public void onMessage(SerialMessage message) {
		unsolicited.add(message);
	}

	/** Runs the main looper, its clock 10 ms a step, until the condition holds (5 s real time at most). */
	public static void await(Callable<Boolean> condition) throws Exception {
		// The deadline is real time, while each turn moves the looper clock 10 ms; with at least 5
		// ms of sleep per turn that is at most about 1000 turns, or some 10 s of looper time.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.call())
				return;
			// Gives the stick's thread a moment to answer before the next turn.
			Thread.sleep(5);
		}
		throw new AssertionError("timed out");
	}

	/** Runs the main looper, its clock standing, until the condition holds (5 s real time at most). */
	public static void awaitNow(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		// The condition is checked before idling, and idle never moves the clock, so no timeout
		// fires while waiting.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/** Lets the given time pass on the looper's clock after the stick has had time to answer. */
	public static void pass(int millis) throws Exception {
		// Runs everything already due, then sleeps 100 ms real time so the stick's answers arrive
		// before the clock moves.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(100);
		// Moves the clock by the given time, firing every timer that falls due within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public void close() {
		// The driver stops before the stick.
		driver.stop();
		stick.stop();
	}
}
