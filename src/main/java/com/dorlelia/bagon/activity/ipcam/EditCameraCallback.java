/*
 * Request callback for the camera edit screen's update. Success is left to the camera's connection
 * event, while failure and error both cancel the timeout and show the failure.
 */
package com.dorlelia.bagon.activity.ipcam;

import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

/**
 * Result of the connection and login update.
 */
class EditCameraCallback extends RequestCallback {
	/**
	 * The request screen whose handler, timeout task and finished state these outcomes act on.
	 */
	final RequestIpSearchCamEditActivity activity;

	EditCameraCallback(RequestIpSearchCamEditActivity activity, ServiceSession session) {
		super(session, null);
		this.activity = activity;
	}

	@Override
	public final void onSuccess() {
		// The done state follows the camera's next connection event (see finishIfDone); the
		// timeout is left armed until then.
	}

	@Override
	public final void onFailure(String msg) {
		activity.handler.removeCallbacks(activity.timeoutTask);
		// The failure is shown only when markFinished returns true, so it is not drawn over an
		// outcome the screen already shows.
		if (RequestIpSearchCamEditActivity.markFinished(activity)) {
			RequestIpSearchCamEditActivity.showEditFailure(activity);
		}
	}

	@Override
	public final void onError(String errorMsg) {
		activity.handler.removeCallbacks(activity.timeoutTask);
		if (RequestIpSearchCamEditActivity.markFinished(activity)) {
			RequestIpSearchCamEditActivity.showEditFailure(activity);
		}
	}
}
