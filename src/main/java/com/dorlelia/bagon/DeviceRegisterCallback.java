/*
 * After a device registration succeeds, makes the activity's coordinator current in the cloud
 * service and then opens it. RegisterFollowUpCallback carries the chain on from there. Errors are
 * ignored.
 */
package com.dorlelia.bagon;

import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

final class DeviceRegisterCallback extends RequestCallback {

	final TestIpCamActivity activity;

	DeviceRegisterCallback(final TestIpCamActivity holder, final ServiceSession session,
			final Object attached) {
		super(session, attached);
		activity = holder;
	}

	@Override
	public final void onSuccess() {
		activity.cloudService.setCurrentCoordinator(activity.coordinator);
		activity.coordinator.open(new RegisterFollowUpCallback(this, activity.session,
				activity.coordinator));
	}

	@Override
	public final void onError(final String error_code) {
	}

}
