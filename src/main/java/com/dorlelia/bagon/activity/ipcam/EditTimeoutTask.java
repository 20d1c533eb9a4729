/*
 * Delayed runnable for the edit request screen; the failure callbacks remove it from the handler,
 * and it checks the finished flag before showing the timeout.
 */
package com.dorlelia.bagon.activity.ipcam;

/**
 * Shows the timeout state unless a result came first.
 */
final class EditTimeoutTask implements Runnable {
	final RequestIpSearchCamEditActivity activity;

	EditTimeoutTask(RequestIpSearchCamEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (!activity.finished) {
			RequestIpSearchCamEditActivity.showTimeout(activity);
		}
	}
}
