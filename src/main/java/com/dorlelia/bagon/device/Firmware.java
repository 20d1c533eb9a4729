/*
 * Single-getter interface for a firmware version string.
 */
package com.dorlelia.bagon.device;

/**
 * A device that runs firmware of a known version (the hub itself).
 */
public interface Firmware {
	String getVersion();
}
