/*
 * Counterpart of UpgradeCancelClickListener that ends the screen with RESULT_OK; it starts no
 * upgrade itself.
 */
package com.dorlelia.bagon.activity.setting;

import android.app.Activity;
import android.view.View;

/**
 * Confirm button of the upgrade screen: closes it with RESULT_OK for the caller to act on.
 */
final class UpgradeConfirmClickListener implements View.OnClickListener {
	final UpgradeConfirmActivity activity;

	UpgradeConfirmClickListener(UpgradeConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Setting the result before finish is what lets the caller see RESULT_OK.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
