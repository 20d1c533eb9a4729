/*
 * Subclass with no overrides, so success, failure and error behave exactly as in
 * EditCameraCallback.
 */
package com.dorlelia.bagon.activity.ipcam;

import com.dorlelia.bagon.service.ServiceSession;

/**
 * Result of the name and location update: handled as the connection and login update.
 */
final class EditConnectCallback extends EditCameraCallback {
	EditConnectCallback(RequestIpSearchCamEditActivity activity, ServiceSession session) {
		super(activity, session);
	}
}
