/*
 * Runs on the render thread. It takes the oldest queued frame and hands it to the camera's current
 * FrameSink, either as raw bytes with two pass-through ints or decoded into a Bitmap.
 */
package com.dorlelia.bagon.vstarcam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

final class FrameRenderTask implements Runnable {
	final Camera camera;
	final int key2;
	final boolean raw;
	final int key1;
	
	FrameRenderTask(Camera camera, boolean raw, int key1, int key2) {
		this.camera = camera;
		this.raw = raw;
		this.key1 = key1;
		this.key2 = key2;
	}
	
	public final void run() {
		byte[] data;
		
		synchronized (this.camera.frameQueue) {
			// Each task removes one frame. An empty queue, as after StartLivestreamTask clears it,
			// makes the task return without output.
			if (this.camera.frameQueue.isEmpty()) {
				return;
			}
			data = (byte[]) this.camera.frameQueue.removeFirst();
		}
		
		Bitmap bitmap = null;
		
		// Video type 1 data goes to the sink raw; other data is decoded, and decodeByteArray
		// returns null when decoding fails.
		if (!this.raw) {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		
		synchronized (this) {
			if (this.camera.frameSink != null) {
				if (this.raw) {
					this.camera.frameSink.onFrameData(data, key1, key2);
				}
				else {
					this.camera.frameSink.onFrame(bitmap);
				}
			}
		}
	}
}
