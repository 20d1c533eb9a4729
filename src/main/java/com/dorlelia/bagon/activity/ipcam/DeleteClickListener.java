/*
 * Click listener that finishes the camera delete list; it sends no request itself.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.view.View;

/**
 * The button under the list ends deleting.
 */
final class DeleteClickListener implements View.OnClickListener {
	final IpCamDeleteActivity activity;

	DeleteClickListener(IpCamDeleteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
