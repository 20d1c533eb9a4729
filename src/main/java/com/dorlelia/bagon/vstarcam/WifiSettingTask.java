/*
 * Pushes a WifiConfig to the device in one native call, only while the camera is flagged
 * connected. The fields go in the same order in which Camera.onWifiParams receives them from the
 * device.
 */
package com.dorlelia.bagon.vstarcam;

import vstc2.nativecaller.NativeCaller;

final class WifiSettingTask implements Runnable {
	
	final WifiConfig wifiParams;
	final Camera camera;
	
	WifiSettingTask(Camera camera, WifiConfig wifiParams) {
		this.camera = camera;
		this.wifiParams = wifiParams;
	}
	
	public final void run() {
		if (this.camera.connected) {
			NativeCaller.PPPPWifiSetting(this.camera.deviceId, wifiParams.getWifiEnabled(), wifiParams.getEssid(), wifiParams.getChannel(), wifiParams.getWifiMode(), wifiParams.getAuthType(), wifiParams.getEncryptType(), wifiParams.getKeyFormat(), wifiParams.getDefKey(), wifiParams.getKey1(), wifiParams.getKey2(), wifiParams.getKey3(), wifiParams.getKey4(), wifiParams.getWpaAuth(), wifiParams.getWpaCipher(), wifiParams.getWpaKeyLen(), wifiParams.getKeyLen(), wifiParams.getWpaKey());
		}
	}
}
