/*
 * Request callback for the camera-type step of adding a camera; it overrides nothing, so every
 * outcome is left to the base RequestCallback.
 */
package com.dorlelia.bagon.activity.ipcam;

import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

/**
 * Result of setting the added camera's type; the added state is already shown, so nothing
 * changes on screen.
 */
final class AddCameraCallback extends RequestCallback {
	final RequestIpSearchCamAddingActivity activity;

	AddCameraCallback(RequestIpSearchCamAddingActivity activity, ServiceSession session) {
		super(session, null);
		this.activity = activity;
	}
}
