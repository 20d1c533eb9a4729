/*
 * Mutable holder that a scan parser fills through setters, one per network. Only ssid, auth,
 * channel, signal and quality can be read back; bssid, password and encryption have setters only.
 */
package com.dorlelia.bagon.vstarcam;

/**
 * One network a camera found in its Wi-Fi scan. The password field holds the access point's
 * MAC as reported by the scan.
 */
public final class ScanWifiItem {

	private String ssid;
	private String bssid;
	private String password;
	private int auth;
	private int channel;
	private int encryption;
	private int signal;
	private int quality;

	public final void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public final String getSsid() {
		return this.ssid;
	}

	public final void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final void setAuth(int auth) {
		this.auth = auth;
	}

	public final int getAuth() {
		return this.auth;
	}

	public final void setChannel(int channel) {
		this.channel = channel;
	}

	public final int getChannel() {
		return this.channel;
	}

	public final void setEncryption(int encryption) {
		this.encryption = encryption;
	}

	public final void setSignal(int signal) {
		this.signal = signal;
	}

	public final void setQuality(int quality) {
		this.quality = quality;
	}

	public final int getDbm() {
		// Returns the raw signal field under another name; quality is stored separately and never
		// derived from it.
		return this.signal;
	}

	/**
	 * 0 to 100.
	 */
	public final int getSignalQuality() {
		return this.quality;
	}
}
