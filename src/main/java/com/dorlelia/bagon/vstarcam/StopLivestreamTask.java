/*
 * When connected, it stops the native stream and drops all listeners and the frame sink. It then
 * discards pending render tasks and quits the render thread, so onFrame finds a null render
 * handler and ignores later frames.
 */
package com.dorlelia.bagon.vstarcam;

import vstc2.nativecaller.NativeCaller;

final class StopLivestreamTask implements Runnable {
	
	final Camera camera;
	
	StopLivestreamTask(Camera camera) {
		this.camera = camera;
	}
	
	public final void run() {
		if (this.camera.connected) {
			NativeCaller.StopPPPPLivestream(this.camera.deviceId);
			this.camera.clearListeners();
			synchronized (this) {
				this.camera.frameSink = null;
				if (this.camera.renderThread != null) {
					
					if (this.camera.renderHandler != null) {
						this.camera.renderHandler.removeCallbacksAndMessages(null);
						this.camera.renderHandler = null;
					}
					
					this.camera.renderThread.quit();
					this.camera.renderThread = null;
				}
			}
		}
	}
}
