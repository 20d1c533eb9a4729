/*
 * Handles the answer to the test activity's IP camera query. With no IPCAM devices on the
 * coordinator it asks the activity to add a test camera; otherwise it shows the first one. Errors
 * are ignored.
 */
package com.dorlelia.bagon;

import com.dorlelia.bagon.device.model.IpCamDevice;
import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;
import com.dorlelia.bagon.model.DeviceKind;

import java.util.ArrayList;

final class IpCamLoadCallback extends RequestCallback {

	final TestIpCamActivity activity;

	IpCamLoadCallback(final TestIpCamActivity holder, final ServiceSession session,
			final Object attached) {
		super(session, attached);
		activity = holder;
	}

	@Override
	public final void onSuccess() {
		final ArrayList ipcams = activity.coordinator.getDevices(DeviceKind.IPCAM);
		// size() is never negative, so this means empty; when several cameras exist, only index 0
		// is shown.
		if (ipcams.size() <= 0) {
			activity.addTestIpCam();
		} else {
			activity.showCamera((IpCamDevice) ipcams.get(0));
		}
	}

	@Override
	public final void onError(final String error_code) {

	}

}
