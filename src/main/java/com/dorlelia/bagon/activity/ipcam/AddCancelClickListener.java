/*
 * Cancel button listener for the camera-adding screen; a click only finishes that activity and
 * sends no request.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.view.View;

/**
 * Closes the screen.
 */
final class AddCancelClickListener implements View.OnClickListener {
	final RequestIpSearchCamAddingActivity activity;

	AddCancelClickListener(RequestIpSearchCamAddingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
