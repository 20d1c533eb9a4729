/*
 * Returned by VStarCamService.onBind, so a client that binds can get the service object through
 * getService.
 */
package com.dorlelia.bagon.vstarcam;

import android.os.Binder;

public final class ServiceBinder extends Binder {
	
	final VStarCamService service;
	
	public ServiceBinder(VStarCamService service) {
		this.service = service;
	}
	
	public final VStarCamService getService() {
		return this.service;
	}
}
