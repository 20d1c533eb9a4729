/*
 * Stops the native session when the camera is connecting or connected, and clears both flags
 * itself without waiting for a status report.
 */
package com.dorlelia.bagon.vstarcam;

import vstc2.nativecaller.NativeCaller;

final class StopConnectionTask implements Runnable {
	
	final Camera camera;
	
	StopConnectionTask(Camera camera) {
		this.camera = camera;
	}
	
	public final void run() {
		if (this.camera.connected || this.camera.connecting) {
			NativeCaller.StopPPPP(this.camera.deviceId);
			this.camera.connected = false;
			this.camera.connecting = false;
		}
	}
}
