/*
 * Starts a native session on the camera's handler thread, only when the camera is neither
 * connecting nor connected: it initialises the library, waits 100 ms, then calls StartPPPP with
 * the stored id and login.
 */
package com.dorlelia.bagon.vstarcam;

import vstc2.nativecaller.NativeCaller;

final class ConnectTask implements Runnable {
	
	final Camera camera;
	
	ConnectTask(Camera camera) {
		this.camera = camera;
	}
	
	public final void run() {
		if (!this.camera.connecting && !this.camera.connected) {
			NativeCaller.Init();
			
			try {
				Thread.sleep(100);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
			NativeCaller.StartPPPP(this.camera.deviceId, this.camera.user, this.camera.password, 1, "");
		}
	}
}
