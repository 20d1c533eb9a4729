/*
 * Request callback for deleting a camera; failure and error lead to the same failure display, and
 * their message text is not used.
 */
package com.dorlelia.bagon.activity.ipcam;

import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

/**
 * Result of deleting a camera: success closes the screen, a failure is shown.
 */
final class DeleteCameraCallback extends RequestCallback {
	final RequestIpCamDeleteActivity activity;

	DeleteCameraCallback(RequestIpCamDeleteActivity activity, ServiceSession session) {
		super(session, null);
		this.activity = activity;
	}

	@Override
	public final void onSuccess() {
		// Success finishes the delete screen at once, with no confirmation.
		activity.finish();
	}

	@Override
	public final void onFailure(String msg) {
		activity.showFailure();
	}

	@Override
	public final void onError(String errorMsg) {
		activity.showFailure();
	}
}
