/*
 * Plain mutable record of one camera Wi-Fi setup, filled through chained setters and read back
 * field by field through matching getters. Nothing is checked or converted on the way in or out:
 * whatever a setter receives is what the getter returns.
 */
package com.dorlelia.bagon.vstarcam;

/**
 * A camera's Wi-Fi settings in the order the SDK takes them (enable, ssid, channel, mode,
 * authtype, encryp, keyformat, defkey, key1..4, key1_bits..4, wpa_psk), plus the signal of the
 * chosen network. Setters return this, so they chain.
 */
public final class WifiConfig {

	/**
	 * Names the camera the settings belong to. It is not among the SDK fields, and like every
	 * string field here it starts as an empty string rather than null.
	 */
	private String deviceId = "";
	/**
	 * Every int field starts at 0 until its setter runs, so a config built without setWifiEnabled,
	 * setChannel and the rest carries zeros for them.
	 */
	private int wifiEnabled;
	private String essid = "";
	private int channel;
	private int wifiMode;
	private int authType;
	private int encryptType;
	private int keyFormat;
	private int defKey;
	/**
	 * The four keys are independent strings; setting one leaves the other three as they were.
	 */
	private String key1 = "";
	private String key2 = "";
	private String key3 = "";
	private String key4 = "";
	private int wpaAuth;
	private int wpaCipher;
	private int wpaKeyLen;
	private int keyLen;
	private String wpaKey = "";
	private int dbm;

	/**
	 * Setters store their argument as it is, with no range, length or null check, and return this
	 * so a config can be built in one expression, for example new
	 * WifiConfig().setDeviceId(id).setEssid(ssid).setWpaKey(key).
	 */
	public final WifiConfig setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		return this;
	}

	/**
	 * Getters return the field unchanged; a null passed to a setter comes back as null, not as the
	 * empty default.
	 */
	public final String getDeviceId() {
		return this.deviceId;
	}

	public final WifiConfig setWifiEnabled(int wifiEnabled) {
		this.wifiEnabled = wifiEnabled;
		return this;
	}

	public final int getWifiEnabled() {
		return this.wifiEnabled;
	}

	public final WifiConfig setEssid(String essid) {
		this.essid = essid;
		return this;
	}

	public final String getEssid() {
		return this.essid;
	}

	public final WifiConfig setChannel(int channel) {
		this.channel = channel;
		return this;
	}

	public final int getChannel() {
		return this.channel;
	}

	public final WifiConfig setWifiMode(int wifiMode) {
		this.wifiMode = wifiMode;
		return this;
	}

	public final int getWifiMode() {
		return this.wifiMode;
	}

	public final WifiConfig setAuthType(int authType) {
		this.authType = authType;
		return this;
	}

	public final int getAuthType() {
		return this.authType;
	}

	public final WifiConfig setEncryptType(int encryptType) {
		this.encryptType = encryptType;
		return this;
	}

	public final int getEncryptType() {
		return this.encryptType;
	}

	public final WifiConfig setKeyFormat(int keyFormat) {
		this.keyFormat = keyFormat;
		return this;
	}

	public final int getKeyFormat() {
		return this.keyFormat;
	}

	public final WifiConfig setDefKey(int defKey) {
		this.defKey = defKey;
		return this;
	}

	public final int getDefKey() {
		return this.defKey;
	}

	public final WifiConfig setKey1(String key1) {
		this.key1 = key1;
		return this;
	}

	public final String getKey1() {
		return this.key1;
	}

	public final WifiConfig setKey2(String key2) {
		this.key2 = key2;
		return this;
	}

	public final String getKey2() {
		return this.key2;
	}

	public final WifiConfig setKey3(String key3) {
		this.key3 = key3;
		return this;
	}

	public final String getKey3() {
		return this.key3;
	}

	public final WifiConfig setKey4(String key4) {
		this.key4 = key4;
		return this;
	}

	public final String getKey4() {
		return this.key4;
	}

	public final WifiConfig setWpaAuth(int wpaAuth) {
		this.wpaAuth = wpaAuth;
		return this;
	}

	public final int getWpaAuth() {
		return this.wpaAuth;
	}

	public final WifiConfig setWpaCipher(int wpaCipher) {
		this.wpaCipher = wpaCipher;
		return this;
	}

	public final int getWpaCipher() {
		return this.wpaCipher;
	}

	public final WifiConfig setWpaKeyLen(int wpaKeyLen) {
		this.wpaKeyLen = wpaKeyLen;
		return this;
	}

	public final int getWpaKeyLen() {
		return this.wpaKeyLen;
	}

	public final WifiConfig setKeyLen(int keyLen) {
		this.keyLen = keyLen;
		return this;
	}

	public final int getKeyLen() {
		return this.keyLen;
	}

	public final WifiConfig setWpaKey(String wpaKey) {
		this.wpaKey = wpaKey;
		return this;
	}

	public final String getWpaKey() {
		return this.wpaKey;
	}

	public final WifiConfig setDbm(int dbm) {
		this.dbm = dbm;
		return this;
	}

	public final int getDbm() {
		return this.dbm;
	}

}
