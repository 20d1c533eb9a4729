/*
 * Click listener for the test camera screen that asks the activity's camera view to refresh,
 * passing null.
 */
package com.dorlelia.bagon;

import android.view.View;

final class RefreshClickListener implements android.view.View.OnClickListener {

	final TestIpCamActivity activity;

	RefreshClickListener(final TestIpCamActivity holder) {
		activity = holder;
	}

	@Override
	public final void onClick(final View view) {
		activity.camView.refresh(null);
	}
}
