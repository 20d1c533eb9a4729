/*
 * Click listener that calls the edit screen's selectAutoMode on every click, whatever view was
 * clicked.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.view.View;

final class AutoModeClickListener implements View.OnClickListener {
	final IpSearchCamEditActivity activity;

	AutoModeClickListener(IpSearchCamEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.selectAutoMode();
	}
}
