/*
 * Background task that asks the updater whether a newer version exists and reports exactly one
 * outcome to the splash's update listener.
 */
package com.dorlelia.bagon;

import android.util.Log;

import java.io.IOException;

import org.json.JSONException;

/**
 * Runs the update check off the main thread. A check that fails counts as no update, so start-up
 * goes on.
 */
final class UpdateCheckTask implements Runnable {

	final AppUpdater updater;

	final SplashUpdateListener listener;

	UpdateCheckTask(final AppUpdater appUpdater, final SplashUpdateListener updateListener) {
		updater = appUpdater;
		listener = updateListener;
	}

	@Override
	public final void run() {
		try {
			if (updater.check()) {
				listener.onUpdateAvailable(updater.getUrl(), updater.getVersion());
				// Returning here skips the fallback below, so an available update is never also
				// reported as no update.
				return;
			}
		} catch (IOException | JSONException e) {
			// Only I/O and JSON failures are caught; they are logged and fall through to the
			// no-update report.
			Log.e("bagon", "update check failed: " + e);
		}
		listener.onNoUpdate();
	}
}
