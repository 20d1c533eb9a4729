/*
 * Posted task that redraws the device list of its HomeActivity.
 */
package com.dorlelia.bagon;

/**
 * Redraws the home's device list on the UI thread.
 */
final class HomeRefreshTask implements Runnable {
	final HomeActivity activity;

	HomeRefreshTask(final HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Skipped once the activity is finishing, so a late post does not draw into a closing
		// screen.
		if (!activity.isFinishing()) {
			activity.showDevices();
		}
	}
}
