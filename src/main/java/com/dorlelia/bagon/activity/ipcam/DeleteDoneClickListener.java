/*
 * Done button on the delete-request screen: a click finishes that activity and does nothing else.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.view.View;

final class DeleteDoneClickListener implements View.OnClickListener {
	final RequestIpCamDeleteActivity activity;

	DeleteDoneClickListener(RequestIpCamDeleteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
