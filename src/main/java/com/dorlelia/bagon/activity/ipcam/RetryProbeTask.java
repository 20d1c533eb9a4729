/*
 * Delayed task from IpCamAdvancedListener that asks the activity to refresh its status.
 */
package com.dorlelia.bagon.activity.ipcam;

final class RetryProbeTask implements Runnable {
	final IpCamAdvancedListener listener;

	RetryProbeTask(IpCamAdvancedListener l) {
		listener = l;
	}
	@Override
	public final void run() {
		listener.activity.refreshStatus();
	}
}
