/*
 * Runnable that calls refreshStatus on the advanced camera screen when its handler runs it.
 */
package com.dorlelia.bagon.activity.ipcam;

final class DelayedRefreshTask implements Runnable {
	final IpCamAdvancedActivity activity;

	DelayedRefreshTask(IpCamAdvancedActivity a) {
		activity = a;
	}

	@Override
	public final void run() {
		activity.refreshStatus();
	}
}
