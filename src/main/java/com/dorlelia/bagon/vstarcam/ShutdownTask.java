/*
 * Last task posted by onDestroy. It unregisters the native callback target, then quits the API
 * thread, leaving apiThread and apiHandler null.
 */
package com.dorlelia.bagon.vstarcam;

import vstc2.nativecaller.NativeCaller;

final class ShutdownTask implements Runnable {
	
	final VStarCamService service;
	
	ShutdownTask(VStarCamService service) {
		this.service = service;
	}
	
	public final void run() {
		NativeCaller.PPPPSetCallbackContext(null);
		if (this.service.apiThread != null) {
			this.service.apiThread.quit();
			this.service.apiThread = null;
			this.service.apiHandler = null;
		}
	}
}
