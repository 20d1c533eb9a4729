/*
 * Runnable that schedules a new DelayedRefreshTask on the advanced screen's handler 1000 ms later;
 * it does no other work.
 */
package com.dorlelia.bagon.activity.ipcam;

/**
 * Asks again for the status a second later, so a camera whose parameters are still missing is
 * polled rather than re-read in a loop.
 */
final class RefreshStatusTask implements Runnable {
	final IpCamAdvancedActivity activity;

	RefreshStatusTask(IpCamAdvancedActivity a) {
		activity = a;
	}

	@Override
	public final void run() {
		activity.handler.postDelayed(new DelayedRefreshTask(activity), 1000);
	}
}
