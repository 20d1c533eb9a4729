/*
 * Registers the service with the native library as its callback target; onCreate posts it first on
 * the API thread.
 */
package com.dorlelia.bagon.vstarcam;

import vstc2.nativecaller.NativeCaller;

final class SetCallbackContextTask implements Runnable {
	
	final VStarCamService service;
	
	SetCallbackContextTask(VStarCamService service) {
		this.service = service;
	}
	
	public final void run() {
		NativeCaller.PPPPSetCallbackContext(this.service);
	}
}
