/*
 * Click handler that forwards every tap to the edit screen's selectManualMode; the screen is its
 * only state.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.view.View;

final class ManualModeClickListener implements View.OnClickListener {
	final IpSearchCamEditActivity activity;

	ManualModeClickListener(IpSearchCamEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.selectManualMode();
	}
}
