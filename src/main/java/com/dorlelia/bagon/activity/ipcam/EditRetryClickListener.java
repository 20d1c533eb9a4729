/*
 * Retry button listener on the edit request screen; it finishes the activity and starts no new
 * request itself.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.view.View;

/**
 * Closes the screen.
 */
final class EditRetryClickListener implements View.OnClickListener {
	final RequestIpSearchCamEditActivity activity;

	EditRetryClickListener(RequestIpSearchCamEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
