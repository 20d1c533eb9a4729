/*
 * Done button listener for the camera-adding screen; a click only finishes that activity, with
 * nothing sent or saved.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.view.View;

/**
 * Closes the screen.
 */
final class AddDoneClickListener implements View.OnClickListener {
	final RequestIpSearchCamAddingActivity activity;

	AddDoneClickListener(RequestIpSearchCamAddingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
