/*
 * Second step after a device registration: once the coordinator opened by DeviceRegisterCallback
 * succeeds, the IP camera query is issued on the parent's activity. An error ends the chain
 * without action.
 */
package com.dorlelia.bagon;

import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

final class RegisterFollowUpCallback extends RequestCallback {

	final DeviceRegisterCallback parent;

	RegisterFollowUpCallback(final DeviceRegisterCallback registerCallback, final ServiceSession session, final Object attached) {
		super(session, attached);
		parent = registerCallback;
	}

	@Override
	public final void onSuccess() {
		parent.activity.queryIpCams();
	}

	@Override
	public final void onError(final String error_code) {
	}
}
