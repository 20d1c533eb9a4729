/*
 * Sends one PTZ control command number for the camera's id; it runs without checking the connected
 * flag.
 */
package com.dorlelia.bagon.vstarcam;

import vstc2.nativecaller.NativeCaller;

final class PtzControlTask implements Runnable {
	
	final int command;
	final Camera camera;
	
	PtzControlTask(Camera camera, int command) {
		this.camera = camera;
		this.command = command;
	}
	
	public final void run() {
		NativeCaller.PPPPPTZControl(this.camera.deviceId, this.command);
	}
}
