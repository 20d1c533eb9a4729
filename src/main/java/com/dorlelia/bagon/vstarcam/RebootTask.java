/*
 * Asks the native library to reboot the device, only if the camera is flagged connected when the
 * task runs.
 */
package com.dorlelia.bagon.vstarcam;

import vstc2.nativecaller.NativeCaller;

final class RebootTask implements Runnable {
	
	final Camera camera;
	
	RebootTask(Camera camera) {
		this.camera = camera;
	}
	
	public final void run() {
		if (this.camera.connected) {
			NativeCaller.PPPPRebootDevice(this.camera.deviceId);
		}
	}
}
