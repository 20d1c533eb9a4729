/*
 * Handles the add-camera request's result for the adding screen. Every outcome first cancels the
 * pending timeout task and then updates the screen only when markFinished returns true, so a
 * result and the timeout do not both change the display.
 */
package com.dorlelia.bagon.activity.ipcam;

import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

/**
 * Result of the add-camera request; success shows the added state.
 */
final class AddRequestCallback extends RequestCallback {
	final RequestIpSearchCamAddingActivity activity;

	AddRequestCallback(RequestIpSearchCamAddingActivity activity, ServiceSession session) {
		super(session, null);
		this.activity = activity;
	}

	@Override
	public final void onSuccess() {
		// Removed first so the timeout cannot fire after a result; removeCallbacks does nothing if
		// the task has already run.
		activity.handler.removeCallbacks(activity.timeoutTask);
		if (RequestIpSearchCamAddingActivity.markFinished(activity)) {
			// Only the success path clears busy here; the failure and error paths leave it set.
			RequestIpSearchCamAddingActivity.clearBusy(activity);
			RequestIpSearchCamAddingActivity.showAddSuccess(activity);
		}
	}

	@Override
	public final void onFailure(String msg) {
		activity.handler.removeCallbacks(activity.timeoutTask);
		if (RequestIpSearchCamAddingActivity.markFinished(activity)) {
			RequestIpSearchCamAddingActivity.showAddFailure(activity);
		}
	}

	@Override
	public final void onError(String errorMsg) {
		activity.handler.removeCallbacks(activity.timeoutTask);
		if (RequestIpSearchCamAddingActivity.markFinished(activity)) {
			RequestIpSearchCamAddingActivity.showAddError(activity);
		}
	}
}
