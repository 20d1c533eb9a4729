/*
 * Starts video for a connected camera. It creates the render thread and handler on first use,
 * installs the new frame sink, drops leftover frames, then asks the native library to stream. When
 * not connected it does nothing and the sink is not stored.
 */
package com.dorlelia.bagon.vstarcam;

import android.os.Handler;
import android.os.HandlerThread;

import com.dorlelia.bagon.ipcam.FrameSink;

import vstc2.nativecaller.NativeCaller;

final class StartLivestreamTask implements Runnable {
	final FrameSink frameSink;
	final Camera camera;
	
	StartLivestreamTask(Camera camera, FrameSink frameSink) {
		this.camera = camera;
		this.frameSink = frameSink;
	}
	
	public final void run() {
		if (this.camera.connected) {
			if (this.camera.renderThread == null) {
				this.camera.renderThread = new HandlerThread("Vscam Render Thread");
				this.camera.renderThread.start();
				this.camera.renderHandler = new Handler(this.camera.renderThread.getLooper());
			}
			this.camera.frameSink = this.frameSink;
			synchronized (this.camera.frameQueue) {
				this.camera.frameQueue.clear();
			}
			NativeCaller.StartPPPPLivestream(this.camera.deviceId, 10, 1);
		}
	}
}
