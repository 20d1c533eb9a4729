/*
 * Status listener that the Wi-Fi password screen attaches to its camera; whichever callback fires
 * first detaches it and acts through the screen's handler.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.view.View;

import com.dorlelia.bagon.vstarcam.StatusListener;

/**
 * One-shot connection listener of the Wi-Fi password screen: connected hides the loading layer,
 * disconnected shows the timeout dialog.
 */
final class PasswordCameraListener implements StatusListener {
	final IpCamAdvancedWifiPasswordActivity activity;

	PasswordCameraListener(IpCamAdvancedWifiPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onConnected() {
		// Clearing the listener first makes it one-shot, so later status changes no longer reach
		// this screen.
		activity.camera.setStatusListener(null);
		// Posting through the handler runs the visibility change on the handler's thread.
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				activity.loadingLayout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public final void onDisconnected() {
		activity.camera.setStatusListener(null);
		// Queued messages are dropped first, so only timeoutTask is left to run.
		activity.handler.removeCallbacksAndMessages(null);
		activity.handler.post(activity.timeoutTask);
	}
}
