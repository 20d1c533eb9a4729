package com.dorlelia.bagon.vstarcam;

public interface WifiScanListener {
	/**
	 * Arguments arrive positionally from Camera.onWifiScan, where the names differ.
	 */
	public void onWifiScanResult(String did, String ssid, String mac, int channel, int mode, int authe, int enc, int wifiOn, int signal);
}
