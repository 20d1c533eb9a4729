/*
 * Stores the new password on the camera first, then sends it with the current user to the device,
 * leaving the other four strings empty.
 */
package com.dorlelia.bagon.vstarcam;

import vstc2.nativecaller.NativeCaller;

final class UserSettingTask implements Runnable {
	
	final String password;
	final Camera camera;
	
	UserSettingTask(Camera camera, String password) {
		this.camera = camera;
		this.password = password;
	}
	
	public final void run() {
		this.camera.password = this.password;
		NativeCaller.PPPPUserSetting(this.camera.deviceId, "", "", "", "", this.camera.user, this.password);
	}
}
