/*
 * Runnable posted by the camera-adding screen after a failure; clearing that activity's busy flag
 * is its only effect.
 */
package com.dorlelia.bagon.activity.ipcam;

/**
 * Lets Back work again a moment after a failure is shown.
 */
final class AddFailureTask implements Runnable {
	final RequestIpSearchCamAddingActivity activity;

	AddFailureTask(RequestIpSearchCamAddingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.busy = false;
	}
}
