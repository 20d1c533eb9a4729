package com.dorlelia.bagon.vstarcam;

public interface WifiScanListener {
	/**
	 * scanEnd is 1 on the report that ends the scan, which names no network.
	 */
	public void onWifiScanResult(String did, String ssid, String mac, int security, int dbm0, int dbm1, int mode, int channel, int scanEnd);
}
