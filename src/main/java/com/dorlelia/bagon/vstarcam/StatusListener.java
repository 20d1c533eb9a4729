/*
 * Called from Camera.onStatus: onConnected for param 2, onDisconnected for params 3, 7 and 8.
 */
package com.dorlelia.bagon.vstarcam;

public interface StatusListener {
	public void onConnected();
	
	public void onDisconnected();
}
