package com.dorlelia.bagon.vstarcam;

import vstc2.nativecaller.NativeCaller;

final class GetSystemParamsTask implements Runnable {
	
	final Camera camera;
	
	GetSystemParamsTask(Camera camera) {
		this.camera = camera;
	}
	
	/**
	 * Posted by onStatus on connect, and unlike WifiScanRequestTask it does not check the
	 * connected flag.
	 */
	public final void run() {
		NativeCaller.PPPPGetSystemParams(this.camera.deviceId, 4);
	}
}
