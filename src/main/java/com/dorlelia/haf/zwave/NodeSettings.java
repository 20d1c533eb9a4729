/*
 * Holds the controller's library type, protocol version and sub-version, and manufacturer and
 * product ids, all fixed at construction, plus a lifeline node id and a network key that can be
 * changed later.
 */
package com.dorlelia.haf.zwave;

/** What the controller node tells other controllers about itself: versions, ids, lifeline, network key. */
public class NodeSettings {
	private final byte libraryType;
	private final byte protocolVersion;
	private final byte protocolSubVersion;
	private final int manufacturerId;
	private final int productId;
	/**
	 * Zero until setLifelineNodeId is called.
	 */
	private byte lifelineNodeId;
	/**
	 * Null until setNetworkKey or update is called; the array is stored as given.
	 */
	private byte[] networkKey;

	public NodeSettings(byte libraryType, byte protocolVersion, byte protocolSubVersion, int manufacturerId,
			int productId) {
		this.libraryType = libraryType;
		this.protocolVersion = protocolVersion;
		this.protocolSubVersion = protocolSubVersion;
		this.manufacturerId = manufacturerId;
		this.productId = productId;
	}

	public byte getLibraryType() {
		return libraryType;
	}

	public byte getProtocolVersion() {
		return protocolVersion;
	}

	public byte getProtocolSubVersion() {
		return protocolSubVersion;
	}

	public int getManufacturerId() {
		return manufacturerId;
	}

	public int getProductId() {
		return productId;
	}

	public byte getLifelineNodeId() {
		return lifelineNodeId;
	}

	public void setLifelineNodeId(byte nodeId) {
		lifelineNodeId = nodeId;
	}

	public byte[] getNetworkKey() {
		return networkKey;
	}

	public void setNetworkKey(byte[] key) {
		networkKey = key;
	}

	/**
	 * Only the network key is replaced; every other setting stays as it is.
	 */
	public void update(byte[] key) {
		setNetworkKey(key);
	}
}
