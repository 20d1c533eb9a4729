/*
 * Delayed runnable for the camera-adding screen; it checks the activity's finished flag and shows
 * the timeout state only while that flag is false.
 */
package com.dorlelia.bagon.activity.ipcam;

/**
 * Shows the timeout state unless a result came first.
 */
final class AddTimeoutTask implements Runnable {
	final RequestIpSearchCamAddingActivity activity;

	AddTimeoutTask(RequestIpSearchCamAddingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (!activity.finished) {
			RequestIpSearchCamAddingActivity.showTimeout(activity);
		}
	}
}
