/*
 * Gets the whole snapshot array from Camera.onSnapshot; the reported length is not passed on.
 */
package com.dorlelia.bagon.vstarcam;

public interface SnapshotListener {
	public void onSnapshot(byte[] data);
}
