/*
 * Binds the splash screen to CloudService and, once connected, decides how startup continues,
 * storing each result in fields of the SplashActivity it wraps. With no coordinators it queues
 * handler message 101. With a current coordinator it defaults its temperature scale, syncs
 * settings, then either opens it through SplashAuthCallback or finishes startup directly. With
 * coordinators but none current, it refreshes each one and leaves the outcome to
 * CoordinatorUpdateCallback.
 */
package com.dorlelia.bagon;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.dorlelia.bagon.R;
import com.dorlelia.bagon.service.CloudBinder;
import com.dorlelia.bagon.service.CloudService;
import com.dorlelia.bagon.service.Coordinator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

final class CloudServiceConnector implements ServiceConnection, Runnable {

	final SplashActivity splash;

	/**
	 * Set just before open() is sent and cleared by finishStartup or by SplashAuthCallback; the
	 * fallback to syncCoordinators fires only while it is set.
	 */
	boolean authPending;

	CloudServiceConnector(final SplashActivity activity) {
		splash = activity;
	}

	@Override
	public final void run() {
		// A failed bind is only logged; no retry is scheduled, and onServiceConnected will not be
		// called.
		if (!splash.bindService(new Intent(splash, CloudService.class), this, Context.BIND_AUTO_CREATE)) {
			Log.e(splash.tag, "failed to bind cloudService instance");
		}
	}

	@Override
	public final void onServiceConnected(final ComponentName className, final IBinder service) {
		splash.cloudService = ((CloudBinder) service).getService();

		if (splash.statusView != null) {
			splash.statusView.setText("ver. "
					+ splash.cloudService.getString(R.string.appVersion) + " ");
		}

		// Example: an empty coordinator list posts message 101 after 100 ms, and nothing else
		// happens in this method.
		if (splash.cloudService.getCoordinators().size() == 0) {
			splash.handler.sendEmptyMessageDelayed(101, 100L);
		} else {
			splash.coordinator = splash.cloudService.getCurrentCoordinator();
			if (splash.coordinator != null) {
				final String scale = splash.coordinator.getSetting("temp_scale");
				// An empty stored scale is replaced with "c" before the settings sync runs.
				if (scale.equals("")) {
					splash.coordinator.setSetting("temp_scale", "c");
				}
				splash.cloudService.syncSettings();
				if (splash.coordinator.needsOpen()) {
					authPending = true;
					splash.coordinator
							.open(new SplashAuthCallback(this, splash.session));
				} else {
					finishStartup();
				}
			} else {
				syncCoordinators();
			}
		}
	}

	@Override
	public final void onServiceDisconnected(final ComponentName className) {
	}

	/**
	 * Clears the pending-auth flag and drops message 100; unless installing, homeLauncher runs
	 * after 1 s.
	 */
	final void finishStartup() {
		authPending = false;

		splash.handler.removeMessages(100);

		if (!splash.installing) {
			SplashActivity.prepareLaunch();
			splash.handler.postDelayed(splash.homeLauncher, 1000L);
		}
	}

	final void syncCoordinators() {
		if (!splash.exiting) {
			final ArrayList clients = splash.cloudService.getCoordinators();
			final HashMap map = new HashMap();
			final Iterator iter = clients.iterator();
			while (iter.hasNext()) {
				final Coordinator client = (Coordinator) iter.next();
				map.put(client.getSerial(), client);
				// Added before update() is sent, so this coordinator's callback finds it in
				// pendingList and can empty the list when the last one answers.
				splash.pendingList.add(client);

				final String format = client.getSetting("temp_scale");
				if (format.equals("")) {
					client.setSetting("temp_scale", "c");
				}
				client.update(new CoordinatorUpdateCallback(this, splash.session, client));
			}
		}
	}
}
