/*
 * Runnable that sends one native system-parameters request for the camera's device id, with the
 * fixed argument 20.
 */
package com.dorlelia.bagon.vstarcam;

import vstc2.nativecaller.NativeCaller;

final class WifiScanRequestTask implements Runnable {
	
	final Camera camera;
	
	WifiScanRequestTask(Camera camera) {
		this.camera = camera;
	}
	
	/**
	 * Skipped when not connected, and no callback reports the skip.
	 */
	public final void run() {
		if (this.camera.connected) {
			NativeCaller.PPPPGetSystemParams(this.camera.deviceId, 20);
		}
	}
}
