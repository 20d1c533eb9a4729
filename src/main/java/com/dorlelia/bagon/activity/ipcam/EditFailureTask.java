/*
 * Runnable for the camera edit request screen; clearing that activity's busy flag is its only
 * effect.
 */
package com.dorlelia.bagon.activity.ipcam;

/**
 * Lets Back work again a moment after a failure is shown.
 */
final class EditFailureTask implements Runnable {
	final RequestIpSearchCamEditActivity activity;

	EditFailureTask(RequestIpSearchCamEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.busy = false;
	}
}
