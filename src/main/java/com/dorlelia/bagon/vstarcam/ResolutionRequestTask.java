/*
 * Sends the camera's stored resolution value as control number 16; it runs without checking the
 * connected flag.
 */
package com.dorlelia.bagon.vstarcam;

import vstc2.nativecaller.NativeCaller;

final class ResolutionRequestTask implements Runnable {
	
	final Camera camera;
	
	ResolutionRequestTask(Camera camera) {
		this.camera = camera;
	}
	
	public final void run() {
		NativeCaller.PPPPCameraControl(this.camera.deviceId, 16, this.camera.resolution);
	}
}
