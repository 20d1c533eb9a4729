/*
 * Reacts once to the camera's connection status and unregisters itself first. On connect it
 * schedules RetryProbeTask to refresh the status after 1000 ms. On disconnect it drops all pending
 * handler work and posts retryTask at once.
 */
package com.dorlelia.bagon.activity.ipcam;

import com.dorlelia.bagon.vstarcam.StatusListener;

final class IpCamAdvancedListener implements StatusListener {
	final IpCamAdvancedActivity activity;

	IpCamAdvancedListener(IpCamAdvancedActivity a) {
		activity = a;
	}
	@Override
	public final void onConnected() {
		activity.camera.setStatusListener(null);
		activity.handler.postDelayed(new RetryProbeTask(this), 1000);
	}
	@Override
	public final void onDisconnected() {
		activity.camera.setStatusListener(null);
		activity.handler.removeCallbacksAndMessages(null);
		activity.handler.post(activity.retryTask);
	}
}
